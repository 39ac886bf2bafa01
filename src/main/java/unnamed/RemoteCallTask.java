/*
 * Base for an operation run against a remote service connection and tagged with a feature id.
 * Subclasses perform the call in execute and report the outcome through the status, exception and
 * result methods.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * A task to perform an operation dependent on a remote service.
 */
public abstract class RemoteCallTask {

    public final int featureId;

    public RemoteCallTask(int featureId) {
        this.featureId = featureId;
    }

    public static Status statusFromRemoteException(RemoteException exception) {
        // Example: a DeadObjectException without a message gives "DeadObjectException: null",
        // carried in a Status with code 19.
        String exceptionString = exception.getClass().getSimpleName() + ": " + exception.getLocalizedMessage();

        return new Status(19, exceptionString, null, null);
    }

    public abstract void notifyStatus(Status status);

    public abstract void notifyException(Exception exception);

    public abstract void notifyResult(QueryListener callback, boolean success);

    public abstract void execute(ClientConnection service) throws DeadObjectException;

}
