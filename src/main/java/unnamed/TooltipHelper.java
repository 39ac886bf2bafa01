package unnamed;

import android.view.View;

/**
 * Helper for setting tooltips on views.
 */
public abstract class TooltipHelper {

    /**
     * Sets a tooltip on the View.
     *
     * @param view    The View to add the tooltip to.
     * @param tooltip The tooltip to be applied.
     */
    public static void setTooltip(View view, CharSequence tooltip) {
        // Passing null removes any tooltip the view already had.
        view.setTooltipText(tooltip);
    }
}
