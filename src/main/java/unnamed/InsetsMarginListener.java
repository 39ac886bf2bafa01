/*
 * Applies system-bar insets to a view as top and right margins with a fixed 16dp gap. It returns
 * the insets unconsumed, so other views still receive them.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import unnamed.FullScreenImageActivity;

public final class InsetsMarginListener implements OnApplyWindowInsetsListener {
    public final FullScreenImageActivity activity;

    public InsetsMarginListener(FullScreenImageActivity activity) {
        this.activity = activity;
    }

    // Keeps the view 16dp away from the top and right inset edges.
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // The dp value is cast to int, which truncates: at density 2.625, 16dp becomes 42px, so a
        // 63px status bar gives a top margin of 105.
        layoutParams.topMargin = bars.top + ((int)(this.activity.getResources().getDisplayMetrics().density * 16.0f));
        layoutParams.rightMargin = bars.right + ((int)(this.activity.getResources().getDisplayMetrics().density * 16.0f));
        view.setLayoutParams(layoutParams);
        return insets;
    }
}
