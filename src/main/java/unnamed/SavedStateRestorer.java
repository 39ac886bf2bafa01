/*
 * Before the fragment attaches, attaches its state registry, enables saved-state support, then
 * restores from the saved fragment state's registryState bundle, or from null when no saved state
 * exists, in that order.
 */
package unnamed;

import android.os.Bundle;

public final class SavedStateRestorer extends PreAttachCallback {
    public final BaseFragment fragment;

    public SavedStateRestorer(BaseFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onPreAttached() {
        BaseFragment fragment = this.fragment;
        ((StateRegistry) fragment.savedStateController.registry).attach();
        SavedStateSupport.enable(fragment);
        Bundle registryState = fragment.savedFragmentState != null ? fragment.savedFragmentState.getBundle("registryState") : null;
        fragment.savedStateController.restore(registryState);
    }
}
