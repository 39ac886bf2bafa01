/*
 * Turns a click into one product-details action picked by the integer code fixed at construction.
 * All the data it reads lives on the host ProductDetailsFragment: owner id, store name and image,
 * product id, image URLs, chat input and request queue. The two navigation cases replace the
 * fragment container and push the change onto the back stack. The image case builds a URL list
 * with the main image first. The message case queues a form request whose outcome comes back
 * through ProductDetailsCallbacks. The registration case keeps the dialog it shows on the host.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import unnamed.FullScreenImageActivity;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One listener class serves every button. The action code picks the work: 0 like, 1 unlike, 2
 * store profile, 3 edit, 4 image viewer, 5 send message, 6 registration dialog, and anything else
 * add to cart.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; any value outside 0 to 6 falls through to the add-to-cart
     * default.
     */
    public final int action;
    public final ProductDetailsFragment host;


    public ActionClickListener(final ProductDetailsFragment host, final int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(final View v) {
        final ProductDetailsFragment host = this.host;
        switch (action) {
            case 0:
                this.host.voteProduct("like");
            break;
            case 1:
                this.host.voteProduct("unlike");
            break;
            case 2: {
                int ownerId = this.host.ownerUserId;
                final String storeNameToPass = this.host.storefrontName;
                final String storeImageToPass = this.host.storeImageFilename;
                // An owner id of zero or less means the store is unknown. A toast appears only
                // while the fragment still has a context; otherwise the click does nothing.
                if (ownerId <= 0) {
                    if (this.host.getContext() != null) {
                        Toast.makeText(this.host.getContext(), "Store information is not available.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    StoreProfileFragment storeProfileFragment = StoreProfileFragment.newInstance(storeNameToPass, storeImageToPass, ownerId);
                    this.host.getParentManager();
                    FragmentManager fragmentManager = this.host.getParentManager();
                    FragmentTransaction transaction =  fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragmentContainer, storeProfileFragment, null);
                    // Adding to the back stack lets Back pop the store profile and show the
                    // details screen again.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
            break;
            case 3: {
                final int productId = this.host.productId;
                BaseFragment newFragmentInstance = new EditProductFragment();
                Bundle args = new Bundle();
                // The edit screen receives only the product id, stored under the "product_id" key.
                args.putInt("product_id", productId);
                newFragmentInstance.setArguments(args);

                FragmentManager fragmentManager = host.getParentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragmentContainer, newFragmentInstance, null);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            }
            case 4: {
                final String mainImageUrl = this.host.mainImageUrl;
                // Nothing opens when the main image URL is null or contains "null".
                if ((mainImageUrl != null) && !mainImageUrl.contains("null")) {
                    final Intent intent = new Intent(this.host.getContext(), FullScreenImageActivity.class);
                    // Puts the main image first and skips every copy of it in imageUrls. Example:
                    // main B with imageUrls [A, B, C] gives [B, A, C].
                    final ArrayList<String> orderedUrls = new ArrayList<String>();
                    orderedUrls.add(this.host.mainImageUrl);
                    final Iterator<String> iterator = this.host.imageUrls.iterator();
                    while (iterator.hasNext()) {
                        final String url = iterator.next();
                        if (!url.equals(this.host.mainImageUrl)) {
                            orderedUrls.add(url);
                        }
                    }
                    intent.putStringArrayListExtra("extra_image_urls", orderedUrls);
                    // Position 0 matches the main image placed first above.
                    intent.putExtra("extra_current_position", 0);
                    this.host.startActivity(intent);
                }
            }
            break;
            case 5: {
                String message = TextHelper.trimmedText(host.chatMessageInput);
                // Input that is empty after trimming sends nothing and shows no message.
                if (!message.isEmpty()) {
                    if (!MainActivity.isLoggedIn) {
                        Toast.makeText(host.getContext(), "Please log in to send messages.", Toast.LENGTH_SHORT).show();
                        // This break leaves the whole switch, so no request is built for a
                        // logged-out user.
                        break;
                    }

                    String url = host.getString(R.string.base_url) + "app_v1.0.24_php/send_message.php";

                    // The two ProductDetailsCallbacks, with codes 8 and 9, receive the outcome of
                    // the request on the same host.
                    FormRequest sendMessage = new FormRequest(host, url, new ProductDetailsCallbacks(host, 8), new ProductDetailsCallbacks(host, 9), message, 4);

                    // The request is only queued here; its reply arrives later through the
                    // callbacks.
                    host.requestQueue.add(sendMessage);
                }
                break;
            }
            case 6: {
                if (host.getContext() != null) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(host.getContext());
                    dialogBuilder.setTitle(R.string.registration_options_title);
                    dialogBuilder.setMessage(R.string.registration_options_message);
                    dialogBuilder.setPositiveButton(R.string.register_with_google, new ProductDetailsDialogListener(host, 0));
                    dialogBuilder.setNegativeButton(R.string.register_with_email, new ProductDetailsDialogListener(host, 1));
                    ProductDetailsDialogListener loginListener = new ProductDetailsDialogListener(host, 2);
                    dialogBuilder.setNeutralButton(R.string.login, loginListener);

                    // The shown dialog is kept in host.loginDialog, replacing any earlier
                    // reference held there.
                    host.loginDialog = dialogBuilder.show();
                }

                // Return and break have the same effect here, since nothing follows the switch.
                return;
            }
            default: {
                if (host.getContext() != null) {
                    Toast.makeText(host.getContext(), "Add to Cart clicked for product ID: " + host.productId, Toast.LENGTH_SHORT).show();
                    // The details screen keeps no stock figure: -1 (not tracked) puts no cap on the quantity.
                    Utils.INSTANCE.addToCart(host.getContext(), host.productId, -1);
                }
                return;
            }
        }
    }
}
