/*
 * Maps a dialog button press on the product details screen to one fixed action chosen at
 * construction. Everything it needs is read from the target fragment at click time, not when the
 * listener was built. Null checks and instanceof guards turn each action into a silent no-op when
 * the session manager, launcher, host activity or context is missing.
 */
package unnamed;

import android.content.DialogInterface;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

/**
 * A class that implements the {@link DialogInterface.OnClickListener} interface
 * and runs one of several commands when a dialog button is clicked.
 *
 * The command to run is chosen by the mode passed to the constructor: launching
 * sign-in, opening the registration or account screen, or sending a delete-message request.
 */
public final class ProductDetailsDialogListener implements DialogInterface.OnClickListener {
    /**
     * mode is read only in onClick. Values 0 to 3 have their own branches, and every other value
     * takes the default branch.
     */
    public final int mode;
    public final ProductDetailsFragment target;

    public ProductDetailsDialogListener(ProductDetailsFragment target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProductDetailsFragment fragment = this.target;
        // Mode 0 launches sign-in, 1 opens registration, 2 opens the account screen. Mode 3 and
        // any other value both send a delete-message request. They differ only in the callback
        // selector (5 or 7), the error code (8 or 9) and the last request argument (1 or 2).
        switch (this.mode) {
            case 0:
                // Sign-in is skipped without notice if either the session manager or the launcher
                // is still null.
                if (fragment.sessionManager != null) {
                    if (fragment.loginLauncher != null) {
                        fragment.sessionManager.launchSignInIntent(fragment.loginLauncher);
                    }
                }
                break;
            case 1:
                // Navigation goes through MainActivity.showFragment. With a host of any other
                // type, nothing opens.
                if (fragment.hostActivity() instanceof MainActivity) {
                    ((MainActivity) fragment.hostActivity()).showFragment(new RegisterFragment(), false);
                }
                break;
            case 2:
                if (fragment.hostActivity() instanceof MainActivity) {
                    ((MainActivity) fragment.hostActivity()).showFragment(new AccountFragment(), false);
                }
                break;
            case 3:
                // The request goes out only while the fragment has a context and the user is
                // logged in. Otherwise the click does nothing.
                if (fragment.hostContext() != null && MainActivity.isLoggedIn) {
                    // The endpoint is the base_url string resource followed by a fixed script
                    // path.
                    String url = fragment.stringFor(R.string.base_url) + "app_v1.0.24_php/delete_message.php";
                    // Success goes to ProductDetailsCallbacks on the same fragment, and failure
                    // goes to ErrorCallback. The fragment itself is also handed to MessageRequest.
                    MessageRequest stringRequest = new MessageRequest(fragment, url, new ProductDetailsCallbacks(fragment, 5), new ErrorCallback(8), 1);
                    // requestQueue is used without a null check, so the fragment's queue must
                    // exist before this dialog can be clicked.
                    fragment.requestQueue.add(stringRequest);
                }
                break;
            default:
                // This is the same guard as case 3; only the callback selector, the error code and
                // the final argument differ.
                if (fragment.hostContext() != null && MainActivity.isLoggedIn) {
                    String url = fragment.stringFor(R.string.base_url) + "app_v1.0.24_php/delete_message.php";
                    MessageRequest stringRequest = new MessageRequest(fragment, url, new ProductDetailsCallbacks(fragment, 7), new ErrorCallback(9), 2);
                    fragment.requestQueue.add(stringRequest);
                }
                break;
        }
    }
}
