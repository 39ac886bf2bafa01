/*
 * An OkHttp ResponseBody built from an already-open BufferedSource, a stored content-type string
 * and a length. contentType parses the string on each call and returns null when it is absent or
 * rejected by MediaType.parse. source hands back the same stream every time, so the body can be
 * consumed only once.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class StringResponseBody extends ResponseBody {
    public final String contentTypeString;
    /**
     * Returned as given; OkHttp treats -1 as an unknown length.
     */
    public final long contentLengthValue;
    public final BufferedSource sourceStream;

    public StringResponseBody(String contentTypeString, long contentLengthValue, BufferedSource sourceStream) {
        this.contentTypeString = contentTypeString;
        this.contentLengthValue = contentLengthValue;
        this.sourceStream = sourceStream;
    }

    @Override
    public final MediaType contentType() {
        String type = this.contentTypeString;
        if (type != null) {
            try {
                return MediaType.parse(type);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public final long contentLength() {
        return this.contentLengthValue;
    }

    @Override
    public final BufferedSource source() {
        return this.sourceStream;
    }
}
