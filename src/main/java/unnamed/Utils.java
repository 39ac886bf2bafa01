/*
 * Stateless singleton. Every cart method reads the whole JSON array from SharedPreferences,
 * changes it in memory and writes the whole string back with apply, so each call sees the writes
 * of the calls before it. Navigation builds a fragment by reflection and hands it to MainActivity.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation and cart helpers. The cart lives on the device: SharedPreferences "cart_prefs",
 * key "cart_items", a JSON array of {"product_id": id, "quantity": n}.
 */
public final class Utils {
    public static final Utils INSTANCE = new Utils();

    public static final String CART_PREFS = "cart_prefs";
    public static final String CART_ITEMS_KEY = "cart_items";

    private Utils() {
    }

    /**
     * Opens a screen of the given fragment class with the given arguments inside MainActivity.
     * The screen goes on the back stack, under tag when one is given.
     */
    public void navigateWithArgs(Context context, Context hostContext, Class<?> fragmentClass, Class<?> activityClass,
                                 ProductDetailArgs args, String tag, Bundle extras) {
        // Both checks must pass: the host must be a MainActivity and also an instance of
        // activityClass. Otherwise a warning is logged and nothing is opened.
        if (!(hostContext instanceof MainActivity) || !activityClass.isInstance(hostContext)) {
            Log.w("Utils", "navigateWithArgs: host is not " + activityClass.getSimpleName() + ", nothing opened.");
            return;
        }
        Fragment fragment;
        try {
            // The fragment class needs a no-argument constructor that can be called from here;
            // otherwise the reflection error is rethrown as IllegalArgumentException.
            fragment = (Fragment) fragmentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + fragmentClass.getName(), e);
        }
        Bundle bundle = args != null ? args.toBundle() : new Bundle();
        // extras are added after args, so a key present in both keeps the extras value.
        if (extras != null) {
            bundle.putAll(extras);
        }
        fragment.setArguments(bundle);
        MainActivity mainActivity = (MainActivity) hostContext;
        // An empty tag counts as no tag.
        if (tag == null || tag.isEmpty()) {
            mainActivity.showFragment(fragment, false);
        } else {
            mainActivity.loadFragment(fragment, false, tag);
        }
    }

    /**
     * Adds one unit of the product to the cart. A tracked stock (stockQuantity 0 or more) caps
     * the quantity; an untracked one (negative) does not.
     */
    public void addToCart(Context context, int productId, int stockQuantity) {
        SharedPreferences prefs = context.getSharedPreferences(CART_PREFS, Context.MODE_PRIVATE);
        // The matching entry is changed in place inside this array, so items.toString() below
        // already holds the new quantity.
        JSONArray items = getCartItems(context);
        try {
            JSONObject item = null;
            // Only the first entry with this product_id is used.
            for (int i = 0; i < items.length(); i++) {
                JSONObject candidate = items.getJSONObject(i);
                if (candidate.optInt("product_id") == productId) {
                    item = candidate;
                    break;
                }
            }
            int quantity = (item != null ? item.optInt("quantity") : 0) + 1;
            // Example: quantity 2 in the cart and stock 3 gives 3 ≤ 3, so it is saved. With stock
            // 2, 3 > 2, so the limit toast shows and nothing is saved. Stock 0 refuses every add;
            // -1 never limits.
            if (stockQuantity >= 0 && quantity > stockQuantity) {
                Toast.makeText(context, context.getString(R.string.cart_stock_limit, stockQuantity), Toast.LENGTH_SHORT).show();
                return;
            }
            if (item == null) {
                item = new JSONObject();
                item.put("product_id", productId);
                items.put(item);
            }
            item.put("quantity", quantity);
        } catch (JSONException e) {
            Log.e("Utils", "Cannot add product " + productId + " to the cart.", e);
            return;
        }
        // apply writes in the background, but later reads through getCartItems already see the new
        // string.
        prefs.edit().putString(CART_ITEMS_KEY, items.toString()).apply();
        Toast.makeText(context, R.string.cart_added, Toast.LENGTH_SHORT).show();
    }

    /** The stored cart items, {"product_id", "quantity"} each, in the order they were first added. */
    public JSONArray getCartItems(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CART_PREFS, Context.MODE_PRIVATE);
        try {
            // With no stored cart yet, the result is an empty array.
            return new JSONArray(prefs.getString(CART_ITEMS_KEY, "[]"));
        } catch (JSONException e) {
            // The unreadable string stays stored until the next add or remove overwrites it.
            Log.e("Utils", "Stored cart is unreadable; starting a new one.", e);
            return new JSONArray();
        }
    }

    /** Takes the product, whatever its quantity, out of the stored cart. */
    public void removeFromCart(Context context, int productId) {
        JSONArray items = getCartItems(context);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Entries that are not JSON objects are dropped along with every entry of this
            // product.
            if (item != null && item.optInt("product_id") != productId) {
                kept.put(item);
            }
        }
        context.getSharedPreferences(CART_PREFS, Context.MODE_PRIVATE).edit()
                .putString(CART_ITEMS_KEY, kept.toString()).apply();
    }
}
