/*
 * Task that asks the connection's writer to send an HTTP/2 window update, raising the flow-control
 * window of one stream by increment.
 */
package unnamed;

import java.io.IOException;

public final class WindowUpdateTask implements Task {
    public final long increment;
    public final Http2Connection connection;
    public final int streamId;

    public WindowUpdateTask(Http2Connection connection, int streamId, long increment) {
        this.connection = connection;
        this.streamId = streamId;
        this.increment = increment;
    }

    @Override
    public final Object call() {
        Http2Connection http2Connection = this.connection;
        try {
            http2Connection.writer.windowUpdate(this.streamId, this.increment);
        } catch (IOException e) {
            ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
            http2Connection.close(errorCode, errorCode, e);
        }
        // Returns Unit.INSTANCE since the task has no result.
        return Unit.INSTANCE;
    }
}
