package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Cancellation exception that carries an extra code.
 */
public final class CodedCancellationException extends CancellationException {
    public final int code;

    /**
     * Built with no message; only the code is kept.
     */
    public CodedCancellationException(int code){
        this.code = code;
    }
}
