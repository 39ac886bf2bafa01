/*
 * Carries the two values a store's product list passes when it opens product details, and fills
 * the remaining keys with fixed values so the details screen always finds all four.
 */
package unnamed;

import android.os.Bundle;

/**
 * Arguments of the product details screen opened from a store's product list: the product and the
 * illustration of its category.
 */
public class ProductDetailArgs {
    public final int productId;
    /**
     * This drawable resource id is passed on unchanged under illustration_res_id.
     */
    public final int illustrationResId;

    public ProductDetailArgs(int productId, int illustrationResId) {
        this.productId = productId;
        this.illustrationResId = illustrationResId;
    }

    /**
     * The keys ProductDetailsFragment reads: the product, no chat partner (-1), chat closed.
     */
    public Bundle toBundle() {
        Bundle args = new Bundle();
        args.putInt("product_id", productId);
        args.putInt("other_user_id", -1);
        args.putBoolean("open_chat", false);
        args.putInt("illustration_res_id", illustrationResId);
        return args;
    }
}
