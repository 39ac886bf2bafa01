/*
 * Forwards a platform back-invoked event to one of three targets chosen by type: 0 calls
 * CompatDelegate.handleBack, 1 calls Task.onBack, and any other value runs the target as a
 * Runnable.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackAdapter implements OnBackInvokedCallback {
    public final int type;
    public final Object target;

    public BackCallbackAdapter(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    public final void onBackInvoked() {
        switch (this.type) {
            case 0:
                ((CompatDelegate) this.target).handleBack();
                return;
            case 1:
                ((Task) this.target).onBack();
                return;
            default:
                ((Runnable) this.target).run();
                return;
        }
    }
}
