/*
 * Sends visibility events to the ActionBarContextView held in actionBar. onShow calls the view's
 * static helper a and clears hidden, and onHide sets hidden. onFinish does its work only if no
 * hide has come since the last show.
 */
package unnamed;

import androidx.appcompat.widget.ActionBarContextView;

public final class ActionModeCallback implements VisibilityListener {
    public int finishedMode;
    public boolean hidden;
    public Object actionBar;

    @Override
    public final void onFinish() {
        // A hide since the last show skips the finish work, so j and the view's state stay as they
        // were.
        if (this.hidden) {
            return;
        }
        ActionBarContextView actionBarContextView = (ActionBarContextView) this.actionBar;
        actionBarContextView.j = null;
        ActionBarContextView.b(actionBarContextView, this.finishedMode);
    }

    @Override
    public final void onHide() {
        this.hidden = true;
    }

    @Override
    public final void onShow() {
        ActionBarContextView.a((ActionBarContextView) this.actionBar);
        this.hidden = false;
    }
}
