package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import unnamed.FullScreenImageActivity;

import java.util.ArrayList;

// Click listener for a product image item: action 0 opens the images full screen, any other action deletes the image.
public final class ProductImageClickListener implements View.OnClickListener {

    public final int clickAction;

    public final ProductImagesAdapter adapter;
    public final ProductViewHolder holder;

    public ProductImageClickListener(
            ProductImagesAdapter adapter,
            ProductViewHolder holder,
            int clickAction) {
        this.clickAction = clickAction;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 opens full screen; every other value goes to the delete path.
        switch (this.clickAction) {
            case 0:
                // --- Full Image Click Logic ---
                ProductEditCallback onItemClick = this.adapter.onItemClick; // Use adapter field
                if (onItemClick != null) {
                    int position = this.holder.getAdapterPosition();
                    // -1 is RecyclerView.NO_POSITION, returned while the holder is unbound or its
                    // layout is pending, so the click is dropped.
                    if (position != -1) {
                        // Use adapter field for images
                        ProductImage clickedImage = this.adapter.images.get(position);
                        EditProductFragment fragment = onItemClick.fragment; // Get fragment from callback
                        // A detached fragment has no context, and then nothing is launched.
                        if (fragment.getContext() != null) {
                            Intent intent = new Intent(fragment.getContext(), FullScreenImageActivity.class);
                            ArrayList<String> relativePaths = new ArrayList<>();
                            // Use adapter's image list (the one shown) and fragment's base URL
                            for (ProductImage img : this.adapter.images) {
                                relativePaths.add(fragment.productImagesBaseUrl + img.name);
                            }
                            intent.putStringArrayListExtra("extra_image_urls", relativePaths);
                            intent.putExtra("extra_current_position", position);
                            fragment.startActivity(intent);
                        }
                    }
                }
                break;
            default:
                // --- Delete Button Click Logic ---
                // Use adapter field for images
                ArrayList<ProductImage> images = this.adapter.images;
                ProductEditCallback onDeleteClick = this.adapter.onDeleteClick;
                // Deletion is gated on the delete callback; without one, the click does
                // nothing.
                if (onDeleteClick != null) {
                    int position = this.holder.getAdapterPosition();
                    if (position != -1) {
                        // Prevent deletion of the default image (check against adapter's defaultImageId)
                        if (images.get(position).id == this.adapter.defaultImageId) {
                            Log.w("ProductImagesAdapter", "Attempted to delete the default image via button click. ID: " + images.get(position).id);
                        } else {
                            ProductImage imageToDelete = images.get(position);
                            EditProductFragment fragment = onDeleteClick.fragment; // Get fragment from callback

                            Log.d("EditProductFragment", "Delete clicked for image ID: " + imageToDelete.id);
                            // The fragment's default image cannot be deleted either
                            if (imageToDelete.id == fragment.defaultPictureId) {
                                Toast.makeText(fragment.getContext(), "Cannot delete the default image. Set another image as default first.", Toast.LENGTH_LONG).show();
                            } else if (fragment.productId == -1) {
                                    Toast.makeText(fragment.getContext(), "Cannot delete image: Invalid data.", Toast.LENGTH_SHORT).show();
                            } else {
                                Log.d("EditProductFragment", "Attempting to delete image ID: " + imageToDelete.id + " for product ID: " + fragment.productId);
                                String deleteImageUrl = fragment.deleteProductImageUrl; // Get URL from fragment
                                // The image stays in the lists here; any removal happens only
                                // through the callbacks handling the response.
                                FormRequest request = new FormRequest(
                                    fragment, deleteImageUrl,
                                    new ProductEditCallback(fragment, 8),
                                    new ProductEditCallback(fragment, 9),
                                    imageToDelete,
                                    2
                                );
                                fragment.requestQueue.add(request); // Use fragment's queue
                            }
                        }
                    }
                }
                break;
        }
    }
}
