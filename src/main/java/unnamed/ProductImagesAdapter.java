/*
 * Shows a product's images in a RecyclerView, loading each one with Glide from imageBaseUrl
 * followed by its name, and marks one image as the default. defaultImageId is set by updateImages
 * from an is_default flag or by setDefaultImage, which treats -1 as none. Each bind derives a
 * row's highlight, indicator and delete button from defaultImageId. findPositionById turns picture
 * IDs into positions, so that a change of default rebinds only the rows involved.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.pelvalix.app.R;

import java.util.ArrayList;

public final class ProductImagesAdapter extends RecyclerView.Adapter {
    /**
     * images must be non-null for binding, updateImages and findPositionById, and only
     * getItemCount tolerates null. Entries may be null and are then drawn as an unavailable
     * placeholder.
     */
    public ArrayList<ProductImage> images;
    public Context context;
    public String imageBaseUrl;
    public ProductEditCallback onItemClick;
    public ProductEditCallback onLongClick;
    public ProductEditCallback onDeleteClick;
    /**
     * This ID is compared with each image's id on every bind, and setDefaultImage treats -1 as
     * meaning no default.
     */
    public int defaultImageId;

    @Override
    public final int getItemCount() {
        ArrayList images = this.images;
        return images == null ? 0 : images.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        ProductViewHolder holder = (ProductViewHolder) itemHolder;
        View defaultIndicator = holder.defaultIndicator;
        ImageView imageView = holder.imageView;
        View itemView = holder.itemView;
        View deleteButton = holder.deleteButton;
        Context context = this.context;
        ProductImage image = (ProductImage) this.images.get(position);
        if (image == null) {
            Log.e("ProductImagesAdapter", "ProductImage at position " + position + " from internalImageList is null.");
            // A null entry still resets every part of the row, because the holder may be recycled
            // from a real image.
            imageView.setImageResource(R.drawable.ic_non_available);
            deleteButton.setEnabled(false);
            deleteButton.setAlpha(0.5f);
            itemView.setBackgroundColor(context.getColor(R.color.default_item_background));
            if (defaultIndicator != null) {
                defaultIndicator.setVisibility(8);
            }
            return;
        }
        int pictureId = image.id;
        String pictureName = image.name;
        boolean isDefault = false;
        StringBuilder builder = new StringBuilder("Binding image (from internalList): ");
        builder.append(pictureName);
        builder.append(" (ID: ");
        builder.append(pictureId);
        builder.append("), IsDefault: ");
        if (pictureId == this.defaultImageId) {
            isDefault = true;
        }
        builder.append(isDefault);
        Log.d("ProductImagesAdapter", builder.toString());
        if (pictureName != null && !pictureName.isEmpty()) {
            // The URL is plain concatenation, so imageBaseUrl must end with whatever separator it
            // needs: base B and name a.jpg give Ba.jpg. Glide shows ic_non_available while loading
            // and if loading fails.
            String url = this.imageBaseUrl + pictureName;
            ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(context).load(url).placeholder(R.drawable.ic_non_available)).error(R.drawable.ic_non_available))
                    .into(imageView);
        } else {
            // A load still pending from the row's previous image is cancelled first.
            com.bumptech.glide.Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.default_product_image);
        }
        // Every visual state is set in both branches because holders are recycled, and a row last
        // bound as the default would otherwise keep its highlight and indicator. For example, with
        // defaultImageId 12, picture 12's row is highlighted and shows the indicator.
        if (pictureId == this.defaultImageId) {
            itemView.setBackgroundColor(context.getColor(R.color.selected_image_highlight));
            if (defaultIndicator != null) {
                defaultIndicator.setVisibility(0);
            }
        } else {
            itemView.setBackgroundColor(context.getColor(R.color.default_item_background));
            if (defaultIndicator != null) {
                defaultIndicator.setVisibility(8);
            }
        }
        if (pictureId == this.defaultImageId) {
            // The default image's delete button is disabled and drawn at half alpha, so the
            // default cannot be deleted from its row.
            deleteButton.setEnabled(false);
            deleteButton.setAlpha(0.5f);
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setAlpha(1.0f);
        }
        // Listeners are replaced on each bind and are given the holder, so a recycled row never
        // keeps the listeners set for its earlier image.
        itemView.setOnClickListener(new ProductImageClickListener(this, holder, 0));
        itemView.setOnLongClickListener(new ProductImageLongClickListener(this, holder));
        deleteButton.setOnClickListener(new ProductImageClickListener(this, holder, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_product_image_edit, viewGroup, false);
        ProductViewHolder holder = new ProductViewHolder(view);
        ImageView imageView = holder.imageView = (ImageView) view.findViewById(R.id.imageViewProductImageEdit);
        ImageButton deleteButton = holder.deleteButton = (ImageButton) view.findViewById(R.id.buttonDeleteImage);
        holder.defaultIndicator = (TextView) view.findViewById(R.id.textViewDefaultIndicator);
        // A missing view is only logged, and the holder is returned either way.
        if (imageView == null) {
            Log.e("ProductImagesAdapter", "ViewHolder: itemEditImageViewProduct not found!");
        }
        if (deleteButton == null) {
            Log.e("ProductImagesAdapter", "ViewHolder: itemEditButtonDeleteImage not found!");
        }
        return holder;
    }

    /**
     * Scans linearly, skipping null entries, and returns the index of the first entry with the
     * given ID, or -1.
     */
    public final int findPositionById(int pictureId) {
        ArrayList images = this.images;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) != null && ((ProductImage) images.get(i)).id == pictureId) {
                return i;
            }
        }
        return -1;
    }

    public final void setDefaultImage(int pictureId) {
        Log.d("ProductImagesAdapter", "Setting default image in adapter to ID: " + pictureId);
        int previousId = this.defaultImageId;
        this.defaultImageId = pictureId;
        RecyclerView.Adapter observable = this;
        // Both the old and the new default rows are rebound. Moving from ID 5 at position 2 to ID
        // 9 at position 0 notifies positions 2 and 0. An ID of -1, or one not in the list,
        // notifies nothing for that side.
        if (previousId != -1) {
            int position = findPositionById(previousId);
            if (position != -1) {
                observable.notifyItemChanged(position);
            }
        }
        int currentId = this.defaultImageId;
        if (currentId != -1) {
            int position = findPositionById(currentId);
            if (position != -1) {
                observable.notifyItemChanged(position);
            }
        }
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the argument do not
     * reach it. The first entry with is_default 1 becomes the default. If no entry has it,
     * including when the list is empty, defaultImageId keeps its old value.
     */
    public final void updateImages(ArrayList list) {
        ArrayList images = this.images;
        Log.d("ProductImagesAdapter", "updateImageList called. Incoming size: " + Integer.valueOf(list.size()));
        images.clear();
        images.addAll(list);
        int size = list.size();
        int i = 0;
        while (i < size) {
            Object item = list.get(i);
            i++;
            ProductImage image = (ProductImage) item;
            if (image != null && image.isDefault == 1) {
                defaultImageId = image.id;
                break;
            }
        }
        Log.d("ProductImagesAdapter",
                "Adapter's internalImageList updated. New size: " + images.size() + ", Default ID: " + defaultImageId);
        // notifyDataSetChanged rebinds every row, since the whole list was replaced.
        notifyDataSetChanged();
    }
}
