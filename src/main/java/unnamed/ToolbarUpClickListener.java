/*
 * Up-arrow listener that hands every click to the activity's back dispatcher.
 */
package unnamed;

import android.view.View;

import com.pelvalix.app.MainActivity;

/**
 * Toolbar navigation (up arrow) click of MainActivity: kind 0 is set by configureToolbar for a sub
 * screen, kind 1 by restoreDefaultToolbar. Both act as a back press, through the dispatcher that
 * MainActivity's back callback is registered on.
 */
public final class ToolbarUpClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public ToolbarUpClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Going through the dispatcher runs the same callbacks as the system Back key, so up and
        // Back behave alike.
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
