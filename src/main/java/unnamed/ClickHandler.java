/*
 * Routes every click through one listener whose kind picks the action, with owner and data cast to
 * whatever that kind expects. Kind 0 passes a product to the adapter's click listener. Kind 1
 * looks up the product under a card holder for the selection listener. Kind 2 opens the seller's
 * details from a product page or shows a toast. Kind 3 opens product details from the home list.
 * Any other kind removes a picked image from the add-product list.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Product;
import com.pelvalix.app.R;

public final class ClickHandler
        implements View.OnClickListener {
    /**
     * Its runtime type must match the cast in the branch that kind selects, or the click throws
     * ClassCastException.
     */
    public final Object owner;
    public final Object data;
    /**
     * Values 0 to 3 have their own branch; every other value falls to the image-removal default.
     */
    public final int kind;

    public ClickHandler(final Object owner, final int kind, final Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.kind) {
            case 0: {
                final ProductAdapter adapter = (ProductAdapter) this.owner;
                final Product product = (Product) this.data;
                if (adapter.clickListener != null) {
                    adapter.clickListener.onProductClicked(product);
                }
                return;
            }
            case 1: {
                final ProductAdapter adapter = (ProductAdapter) this.owner;
                final ProductCardViewHolder holder = (ProductCardViewHolder) this.data;
                // The position is read when the click happens, not when the holder was bound, so
                // it follows any moves since binding.
                final int adapterPosition = holder.getPosition();
                // NO_POSITION means the holder has no adapter position, so the click is dropped instead
                // of indexing products with it.
                if (adapterPosition != RecyclerView.NO_POSITION && adapter.selectionListener != null) {
                    adapter.selectionListener.onProductSelected(adapter.productList.get(adapterPosition));
                }
                return;
            }
            case 2: {
                final ProductDetailsFragment productDetails = (ProductDetailsFragment) this.owner;
                final String ownerName = (String) this.data;
                final int ownerId = productDetails.ownerUserId;
                // An owner id of zero or less counts as unknown, so no navigation is tried.
                if (ownerId <= 0) {
                    // getContext() is null once the fragment is detached, and a toast cannot be
                    // shown without a context.
                    if (productDetails.getContext() != null) {
                        Toast.makeText(productDetails.getContext(), "Seller information is not available.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    final OwnerDetailsFragment detailsFragment = OwnerDetailsFragment.newInstance(ownerId, ownerName, productDetails.storeImageFilename, productDetails.hasStore);
                    productDetails.getParentFragmentManager();
                    final FragmentManager fragmentManager = productDetails.getParentFragmentManager();
                    final FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Replacing the content and adding to the back stack lets Back return to the
                    // product page.
                    transaction.replace(R.id.fragmentContainer, detailsFragment, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                return;
            }
            case 3: {
                final ProductAdapter adapter = (ProductAdapter) owner;
                final Product product = (Product) this.data;
                final HomeFragment homeFragment = adapter.fragment;
                if (homeFragment != null) {
                    // Both the context check and isReady must pass; otherwise the click is only
                    // logged as a warning.
                    if((homeFragment.getContext() != null) && (homeFragment.isReady())) {
                        Log.d("HomeFragment", "Product clicked: ID " + product.getProductId() + ", Name: " + product.getProductName());

                        // Only the product id varies here; -1 and false are passed unchanged for
                        // every click.
                        final ProductDetailsFragment detailsFragment = ProductDetailsFragment.newInstance(product.getProductId(), -1, false);

                        // A fragment transaction fails if its container id is not in the
                        // activity's views, so a missing container logs an error and shows a toast
                        // instead.
                        if (homeFragment.getActivity() != null && homeFragment.getActivity().findViewById(R.id.fragmentContainer) != null) {
                            final FragmentManager fragmentManager = homeFragment.getParentFragmentManager();
                            final FragmentTransaction transaction = fragmentManager.beginTransaction();

                            transaction.replace(R.id.fragmentContainer, detailsFragment, null);
                            // Naming the entry lets the back stack be popped back to this point by
                            // name.
                            transaction.addToBackStack("HomeToDetail");
                            transaction.commit();
                        } else {
                            Log.e("HomeFragment", "Cannot navigate: Activity or container is null.");
                            if (homeFragment.getContext() != null) {
                                Toast.makeText(homeFragment.getContext(), "Error navigating.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.w("HomeFragment", "Product click ignored: Product null or fragment not ready.");
                    }
                }
                return;
            }
            default: {
                final ImageAdapter imageAdapter = (ImageAdapter) owner;
                final ImageViewHolder holder =  (ImageViewHolder) this.data;
                final FragmentCallback fragment = (FragmentCallback) imageAdapter.fragment;
                //how we eventually remove image
                // NO_POSITION means the holder's image is already removed (a second tap before the
                // list is laid out again). With no attached fragment or such a position the click
                // does nothing.
                int position = holder.getBindingAdapterPosition();
                if (fragment != null && position != RecyclerView.NO_POSITION) {
                    AddProductFragment addProduct = fragment.fragment;
                    // The list shrinks before notifyItemRemoved so the adapter's count already
                    // matches. For example, with three images a tap on the second removes index 1
                    // and leaves two.
                    addProduct.selectedImageUris.remove(position);
                    addProduct.selectedImagesAdapter.notifyItemRemoved(position);
                    // Called after the removal so the preview reflects the shorter list.
                    addProduct.updateImagePreviewVisibility();
                }
                return;
            }
        }
    }
}
