/*
 * Runs a recorded pop of the fragment back stack through FragmentStackManager, except in one case:
 * a primary navigation fragment exists, popId is negative, and that fragment's child manager has
 * saved its state. In that case it returns false without popping.
 */
package unnamed;

import java.util.ArrayList;

public final class PendingActionCheck implements ActionChecker {
    public final FragmentStackManager fragmentManager;
    public final int popId;
    public final int flags;

    public PendingActionCheck(FragmentStackManager manager, int popId, int flags) {
        this.fragmentManager = manager;
        this.popId = popId;
        this.flags = flags;
    }

    @Override
    public final boolean checkAndExecute(ArrayList records, ArrayList isPop) {
        FragmentStackManager manager = this.fragmentManager;
        BaseFragment primary = manager.primaryNavigationFragment;
        int popId = this.popId;
        if(primary == null || popId >= 0 || !primary.getChildFragmentManager().isStateSaved()) {
            return manager.executePopOperations(records, isPop, popId, this.flags);
        }
        return false;
    }
}
