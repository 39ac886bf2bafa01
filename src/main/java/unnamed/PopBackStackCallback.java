/*
 * Back-press callback for MainActivity that pops fragments until none are left, then steps aside
 * for the default back behaviour.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;

import com.pelvalix.app.MainActivity;

/**
 * MainActivity's back handling (kind 1, the only kind the app builds). Back pops the fragment
 * back stack; with nothing left to pop, the callback turns itself off and hands the press to the
 * system, which closes the activity (MainActivity.onResume turns it on again).
 */
public final class PopBackStackCallback extends OnBackPressedCallback {
    public final int kind;
    public final Object target;

    public PopBackStackCallback(int kind, Object target) {
        super(true);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void handleOnBackPressed() {
        // target must be a MainActivity, or this cast fails.
        MainActivity activity = (MainActivity) this.target;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return;
        }
        // Disabling first is required: while the callback is still enabled, the dispatcher would
        // call it again instead of passing the press to the system.
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
