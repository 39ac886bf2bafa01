/*
 * A cancellation that records the collector whose flow stopped early; its stack trace is replaced
 * with an empty one, so creating it stays cheap.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class AbortedFlowException extends CancellationException {
    public final transient kotlinx.coroutines.flow.FlowCollector collector;

    public AbortedFlowException(kotlinx.coroutines.flow.FlowCollector collector) {
        super("Flow was aborted, no more elements needed");
        this.collector = collector;
    }

    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
