/*
 * Runs the read loop of an HTTP/2 connection. The first frame must be read in preface mode, and
 * frames are then read until the reader reports the end. A clean end closes the connection with
 * NO_ERROR and cancels its streams, while an I/O failure reports PROTOCOL_ERROR for both and
 * passes the exception along.
 */
package unnamed;

import java.io.IOException;

public final class Http2ReaderTask implements Task {
    public final Http2Connection connection;
    public final Http2Reader reader;
    public Http2ReaderTask(Http2Connection connection, Http2Reader reader) {
        this.connection = connection;
        this.reader = reader;
    }
    @Override
    public Object call() {
        Http2Connection connection = this.connection;
        Http2Reader reader = this.reader;
        ErrorCode connectionErrorCode = ErrorCode.INTERNAL_ERROR;
        ErrorCode streamErrorCode = ErrorCode.INTERNAL_ERROR;
        IOException errorException = null;
        try {
            // False here means the input ended before the first frame could be read.
            if (!reader.readFrame(true, this)) {
                throw new IOException("Required SETTINGS preface not received");
            }
            // Read frames until the stream ends
            while (reader.readFrame(false, this)) {
            }
            connectionErrorCode = ErrorCode.NO_ERROR;
            streamErrorCode = ErrorCode.CANCEL;
        } catch (IOException iOException) {
            errorException = iOException;
            connectionErrorCode = ErrorCode.PROTOCOL_ERROR;
            streamErrorCode = ErrorCode.PROTOCOL_ERROR;
        } finally {
            // The finally block runs on every outcome, so both the connection and the reader are
            // closed even when the exception is not an IOException; in that case both codes stay
            // INTERNAL_ERROR.
            connection.close(connectionErrorCode, streamErrorCode, errorException);
            Util.closeQuietly(reader);
        }
        return Unit.INSTANCE;
    }
}
