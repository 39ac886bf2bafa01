/*
 * Refreshes one end icon of an EndIconHolder, chosen by type: 0 uses the primary button and its
 * state, and any other value uses the secondary pair.
 */
package unnamed;

import com.google.android.material.internal.CheckableImageButton;

public final class EndIconDescriptionUpdater implements IconStateUpdater {
    public final int type;
    public final EndIconHolder host;

    public EndIconDescriptionUpdater(EndIconHolder endIconHolder, int i) {
        this.type = i;
        this.host = endIconHolder;
    }

    @Override
    public final void updateEndIconDescription() {
        int i = this.type;
        EndIconHolder endIconHolder = this.host;
        switch (i) {
            case 0:
                CheckableImageButton checkableImageButton = endIconHolder.primaryIconButton;
                // The button's current content description is passed to refreshIcon together with
                // its state.
                ColorUtils.refreshIcon(checkableImageButton, endIconHolder.primaryIconState, checkableImageButton.getContentDescription());
                return;
            default:
                CheckableImageButton checkableImageButton2 = endIconHolder.secondaryIconButton;
                ColorUtils.refreshIcon(checkableImageButton2, endIconHolder.secondaryIconState, checkableImageButton2.getContentDescription());
                return;
        }
    }
}
