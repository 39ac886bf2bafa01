/*
 * Built around the I/O failure of a product save and run later to update AddProductFragment. It
 * reaches the fragment through the PreferencesHelper's delegate, so that holder must wrap an
 * AddProductFragment. The exception's message is passed as the format argument of the
 * product_save_failed string.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.pelvalix.app.R;

import java.io.IOException;

/**
 * Applies a failed product-save call to AddProductFragment on the main thread: hides progress and
 * tells the user why the save did not reach the server. Kind 0 is the product save.
 */
public final class ProductSaveFailureTask implements Runnable {
    public final PreferencesHelper fragmentHolder;
    public final int kind;
    public final IOException exception;

    public ProductSaveFailureTask(PreferencesHelper fragmentHolder, int kind, IOException exception) {
        this.fragmentHolder = fragmentHolder;
        this.kind = kind;
        this.exception = exception;
    }

    @Override
    public final void run() {
        // The cast throws if the delegate holds another fragment type. kind is not read here.
        AddProductFragment fragment = ((AddProductFragment) this.fragmentHolder.delegate);
        // A detached fragment has no context for the toast.
        if (fragment.getContext() == null || !fragment.isAdded()) { return; }
        // progressIndicator can be null if its view was never created, hence the check before
        // hiding it.
        if (fragment.progressIndicator != null) { fragment.progressIndicator.setVisibility(View.GONE); }
        Toast.makeText(fragment.getContext(), fragment.getString(R.string.product_save_failed, this.exception.getMessage()), Toast.LENGTH_LONG).show();
    }
}
