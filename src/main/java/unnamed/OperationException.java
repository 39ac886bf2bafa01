/*
 * Checked exception that only wraps a cause, either any Throwable or a WrappedException.
 */
package unnamed;

public final class OperationException extends Exception {
    public OperationException(Throwable th) {
        super(th);
    }

    public OperationException(WrappedException wrappedException) {
        super(wrappedException);
    }
}
