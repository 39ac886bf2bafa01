/*
 * Answers network constraint questions for a WorkSpec and builds a ConstraintFlow that tracks the
 * given constraints. requiresNetwork drives isConstrained, which returns false for work that needs
 * no network and otherwise passes a message to Checks.fail before returning false.
 */
package unnamed;

import android.net.ConnectivityManager;

public final class NetworkConstraintController implements ConstraintController {
    public final ConnectivityManager connectivityManager;

    public NetworkConstraintController(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    @Override // unnamed.ConstraintController
    public final ConstraintFlow track(Constraints constraints) {
        // getClass() throws NullPointerException on null, so null constraints fail here.
        constraints.getClass();
        return new ConstraintFlow(new TrackingBlock(constraints, this, null, 3), EmptyCoroutineContext.INSTANCE, -2, OverflowMode.SUSPEND);
    }

    @Override // unnamed.ConstraintController
    public final boolean requiresNetwork(WorkSpec workSpec) {
        workSpec.getClass();
        Constraints constraints = workSpec.constraints;
        // Either signal is enough: a NetworkRequest is set, or the network type is anything other
        // than NOT_REQUIRED.
        return constraints.getRequiredNetworkRequest() != null || constraints.requiredNetworkType != NetworkType.NOT_REQUIRED;
    }

    @Override // unnamed.ConstraintController
    public final boolean isConstrained(WorkSpec workSpec) {
        if (!requiresNetwork(workSpec)) {
            return false;
        }
        Checks.fail("isCurrentlyConstrained() must never be called onNetworkRequestConstraintController. isCurrentlyConstrained() is called only on older platforms where NetworkRequest isn't supported");
        return false;
    }
}
