package unnamed;

public final class StringResponseBody extends HttpResponseBody {
    public final String contentTypeString;
    public final long contentLengthValue;
    public final BufferedByteSource sourceStream;

    public StringResponseBody(String contentTypeString, long contentLengthValue, BufferedByteSource sourceStream) {
        this.contentTypeString = contentTypeString;
        this.contentLengthValue = contentLengthValue;
        this.sourceStream = sourceStream;
    }

    @Override
    public final MimeType contentType() {
        String type = this.contentTypeString;
        if (type != null) {
            MimeTypeCompanion companion = MimeType.Companion;
            try {
                return MimeTypes.parse(type);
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
    public final ByteSource source() {
        return this.sourceStream;
    }
}
