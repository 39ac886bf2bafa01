/*
 * Unchecked exception that tags a wrapped Throwable with an ErrorType; getCause returns the stored
 * field.
 */
package unnamed;

public final class TypedException extends RuntimeException {
    public final ErrorType type;
    public final Throwable cause;

    public TypedException(ErrorType errorType, Throwable th) {
        super(th);
        this.type = errorType;
        this.cause = th;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
