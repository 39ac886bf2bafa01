/*
 * Returns the exception held by a Failure result, or null for any other value, including null.
 */
package unnamed;

import java.io.Serializable;

public abstract class ErrorUtils implements Serializable {
    public static final Throwable extractThrowable(Object result) {
        Failure failure = result instanceof Failure ? (Failure) result : null;
        Throwable th = failure != null ? failure.exception : null;
        return th;
    }
}
