/*
 * Layout-change listener whose kind value picks what to recompute after each layout pass. For kind
 * 1 it sizes and offsets a SearchView's AutoCompleteTextView drop-down. For other kinds except 0
 * it records a PopupState's on-screen x position and the window's visible display frame. The
 * target object must match the kind, since each branch casts it.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.pelvalix.app.R;

public final class DropdownLayoutListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;
    public DropdownLayoutListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int dimensionPixelSize;
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                throw null;
            case 1:
                SearchView searchView = (SearchView) obj;
                AutoCompleteTextView autoCompleteTextView = searchView.t;
                View view2 = searchView.B;
                // Nothing is updated until view2 is wider than 1 pixel, so a width of 0 or 1
                // leaves the drop-down as it was.
                if (view2.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.v.getPaddingLeft();
                    Rect rect = new Rect();
                    boolean supported = ViewUtils.sdkSupported;
                    boolean isRtl = searchView.getLayoutDirection() == 1;
                    // When iconified by default, an extra width equal to the item icon width plus
                    // the item text padding is added; otherwise the extra is 0.
                    if (searchView.isIconfiedByDefault()) {
                        dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width) + resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
                    } else {
                        dimensionPixelSize = 0;
                    }
                    autoCompleteTextView.getDropDownBackground().getPadding(rect);
                    // The drop-down background's own left padding is cancelled out: in RTL the
                    // offset is just -rect.left, and in LTR it is paddingLeft - (rect.left +
                    // extra). For example, padding 16, rect.left 8 and extra 40 give -32.
                    autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : paddingLeft - (rect.left + dimensionPixelSize));
                    // Width is view2's width plus both background paddings plus the extra, minus
                    // paddingLeft; for example 300 + 8 + 8 + 40 - 16 = 340.
                    autoCompleteTextView.setDropDownWidth(((view2.getWidth() + rect.left) + rect.right) + dimensionPixelSize - paddingLeft);
                    return;
                }
                return;
            default:
                PopupState popupState = (PopupState) obj;
                Rect rect2 = popupState.visibleDisplayFrame;
                int[] location = new int[2];
                // The screen location is read into a fresh two-int array, and only the x value is
                // kept.
                view.getLocationOnScreen(location);
                popupState.screenX = location[0];
                // Fills the state's existing Rect in place rather than allocating a new one.
                view.getWindowVisibleDisplayFrame(rect2);
                return;
        }
    }
}
