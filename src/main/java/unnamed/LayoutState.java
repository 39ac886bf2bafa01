/*
 * Holds the cursor and bounds of one layout pass. getNextView either walks a supplied list of
 * holders, returning the one at anchorPosition and moving the anchor to the nearest remaining one,
 * or, when views is null, takes views from the recycler and advances anchorPosition by step.
 */
package unnamed;

import android.view.View;

import java.util.List;

public final class LayoutState {
    public int anchorPosition;
    public int endOffset;
    public int extraSpace;
    public int maxOffset;
    public int minOffset;
    public int scrollOffset;
    public boolean valid;
    public List views;

    // Moves the anchor to the nearest pending view in the layout direction, skipping the given one
    public final void updateAnchorPosition(final View excludedView) {
        View closestView = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int size = this.views.size(), i = 0; i < size; ++i) {
            final View itemView = ((ItemHolder) this.views.get(i)).itemView;
            final ItemLayoutParams params = (ItemLayoutParams) itemView.getLayoutParams();
            if (itemView != excludedView && !params.holder.isRemoved()) {
                // Multiplying by step makes positions ahead of the anchor non-negative. For
                // example, with anchor 5 and step -1, position 3 gives 2 and position 7 gives -2,
                // so 7 is skipped.
                final int n = (params.holder.getLayoutPosition() - this.anchorPosition) * this.step;
                if (n >= 0 && n < closestDistance) {
                    // A holder exactly at the anchor is taken at once, leaving the anchor on that
                    // position.
                    if (n == 0) {
                        this.anchorPosition = ((ItemLayoutParams) itemView.getLayoutParams()).holder.getLayoutPosition();
                        return;
                    }
                    closestView = itemView;
                    closestDistance = n;
                }
            }
        }
        if (closestView == null) {
            // -1 marks that no pending view lies ahead in the layout direction.
            this.anchorPosition = -1;
            return;
        }
        this.anchorPosition = ((ItemLayoutParams) closestView.getLayoutParams()).holder.getLayoutPosition();
    }

    /**
     * With a list present, returns null when no non-removed holder sits at the anchor; removed
     * holders are never returned.
     */
    public final View getNextView(final ViewRecycler recycler) {
        if (this.views != null) {
            for (int size = this.views.size(), i = 0; i < size; ++i) {
                final View itemView = ((ItemHolder) this.views.get(i)).itemView;
                final ItemLayoutParams params = (ItemLayoutParams) itemView.getLayoutParams();
                if (!params.holder.isRemoved() && this.anchorPosition == params.holder.getLayoutPosition()) {
                    this.updateAnchorPosition(itemView);
                    return itemView;
                }
            }
            return null;
        }
        // Without a list, every position is fetched from the recycler and the anchor moves by
        // step, e.g. anchor 4 with step 1 becomes 5; no bounds are checked here.
        final View view = recycler.getViewForPosition(this.anchorPosition);
        this.anchorPosition += this.step;
        return view;
    }

    public boolean infinite;
    public int spacing;
    public int startOffset;
    public int step;
}
