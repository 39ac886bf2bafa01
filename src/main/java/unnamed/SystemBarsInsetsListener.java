/*
 * Pads the view it is set on by the system bars' insets each time new insets arrive.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Insets listener of MainActivity's root view (kind 5, the only kind the app builds): with the
 * window drawn edge to edge, the root is padded by the system bars so the toolbar and the bottom
 * navigation stay clear of them.
 */
public final class SystemBarsInsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final Object target;

    public SystemBarsInsetsListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // The padding is replaced, not added to, so repeated dispatches do not pile up. Example: a
        // top inset of 24 and a bottom inset of 48 give padding 0, 24, 0, 48.
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
