/*
 * Base for response-body sources that read through a codec's buffered socket source and track body
 * completion on that codec. Subclasses share three things: the codec, the request URL, and a
 * timeout that wraps the socket's own timeout. read passes bytes through from the socket.
 * notifyBodyDone moves the codec from state 5 to 6 once, detaches the timeout and hands any
 * trailer headers to the client's cookie jar.
 */
package unnamed;

import java.io.IOException;

public abstract class AbstractStreamSource implements StreamSource {
    public boolean closed;
    public final StreamCodec connection;
    public final RequestUrl options;
    public final DelegatingTimeout timeout;

    public AbstractStreamSource(StreamCodec codec, RequestUrl url) {
        // Fails with NullPointerException on a null url before any field is set.
        url.getClass();
        this.connection = codec;
        this.options = url;
        this.timeout = new DelegatingTimeout(((BufferedStreamSource) codec.socket.source).upstream.getTimeout());
    }

    public final void notifyBodyDone(ResponseHeaders headers) {
        headers.getClass();
        StreamCodec codec = this.connection;
        int i = codec.state;
        // State 6 means the body is already finished, so repeated calls return without doing
        // anything.
        if (i == 6) {
            return;
        }
        if (i != 5) {
            ErrorCallback.report("state: ", codec.state);
            return;
        }
        DelegatingTimeout delegatingTimeout = this.timeout;
        StreamTimeout delegate = delegatingTimeout.delegate;
        delegatingTimeout.delegate = StreamTimeout.NONE;
        // The original delegate is cleared only after NONE is swapped in, so this source stops
        // forwarding to the socket's timeout before its deadline and timeout are reset.
        delegate.clearDeadline();
        delegate.clearTimeout();
        codec.state = 6;
        if (headers.size() > 0 && codec.client != null && codec.client.cookieJar != null) {
            HeaderUtils.receiveHeaders(codec.client.cookieJar, this.options, headers);
        }
    }

    @Override
    public final StreamTimeout getTimeout() {
        return this.timeout;
    }

    @Override
    public long read(long byteCount, DataBuffer buffer) {
        try {
            StreamCodec codec = this.connection;
            buffer.getClass();
            try {
                // lets the IOException catch compile; the read may throw it undeclared
                if (false) {
                    throw (IOException) null;
                }
                return ((BufferedStreamSource) codec.socket.source).read(byteCount, buffer);
            } catch (IOException e) {
                // On a read failure the connection is barred from new exchanges and the body is
                // marked done, so the codec does not stay in state 5; then the same exception
                // propagates.
                codec.carrier.noNewExchanges();
                notifyBodyDone(StreamCodec.TRAILERS);
                throw e;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
