/*
 * Turns a click on the filter screen into a search update, using kind to choose the action. Kind 0
 * reads the four spinner selections and the price input, writes them into the search fragment's
 * filterState, and sets horizontallyFlipped true. Any other kind writes zero ids, PRICE_ANY and
 * false instead. Both paths then call applyFilters and refresh with searchParams, then pop the
 * filter screen off the back stack. Nothing at all happens while owner.helper is null.
 */
package unnamed;

import android.view.View;

public final class FilterClickListener implements View.OnClickListener {
    // 0: apply the selected filters; otherwise reset them
    public final int kind;
    public final FilterFragment owner;

    public FilterClickListener(FilterFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                if (owner.helper != null) {
                    // If the selection is not a CategoryItem, for example a placeholder entry or
                    // no selection (instanceof is false for null), the id falls back to 0. That is
                    // the same value the reset branch writes. The next three lines follow the same
                    // rule.
                    int categoryId = owner.categorySpinner.getSelectedItem() instanceof CategoryItem ? ((CategoryItem) owner.categorySpinner.getSelectedItem()).id : 0;
                    int brandId = owner.brandSpinner.getSelectedItem() instanceof BrandItem ? ((BrandItem) owner.brandSpinner.getSelectedItem()).id : 0;
                    int subCategoryId = owner.subCategorySpinner.getSelectedItem() instanceof SubCategoryItem ? ((SubCategoryItem) owner.subCategorySpinner.getSelectedItem()).id : 0;
                    int sizeId = owner.sizeSpinner.getSelectedItem() instanceof SizeItem ? ((SizeItem) owner.sizeSpinner.getSelectedItem()).id : 0;
                    float price = owner.priceInput.getValue();
                    // The cast throws ClassCastException if the helper's delegate is not a
                    // SearchFragment.
                    SearchFragment searchFragment = (SearchFragment) owner.helper.getDelegate();
                    {
                        // The ids go into the fields x, y, width and height, and the price goes
                        // into canvasWidth, all before applyFilters is called.
                        CropState state = searchFragment.filterState;
                        state.x = categoryId;
                        state.y = brandId;
                        state.width = subCategoryId;
                        state.height = sizeId;
                        state.canvasWidth = price;
                        // This flag is true here and false in the reset branch, so it records
                        // which of the two actions ran last.
                        state.horizontallyFlipped = true;
                    }
                    searchFragment.applyFilters();
                    searchFragment.refresh(searchFragment.searchParams);
                    // popBackStack removes the top back-stack entry only after the search has been
                    // refreshed.
                    owner.getParentFragmentManager().popBackStack();
                }
                break;
            default:
                if (owner.helper != null) {
                    SearchFragment searchFragment = (SearchFragment) owner.helper.getDelegate();
                    {
                        CropState state = searchFragment.filterState;
                        state.x = 0;
                        state.y = 0;
                        state.width = 0;
                        state.height = 0;
                        // The price resets to PRICE_ANY, not to 0 like the ids.
                        state.canvasWidth = SearchFragment.PRICE_ANY;
                        state.horizontallyFlipped = false;
                    }
                    searchFragment.applyFilters();
                    searchFragment.refresh(searchFragment.searchParams);
                    owner.getParentFragmentManager().popBackStack();
                }
                break;
        }
    }
}
