/*
 * Binds a list of images to a RecyclerView in one of three layouts chosen by kind, and every kind
 * loads through Glide with the same icon as placeholder and error image. kind 3 gives each row a
 * remove button handled by ClickHandler. Every kind other than 3 and 4 shows thumbnails whose tap
 * opens FullScreenImageActivity on the whole list. The list is kept by reference and getItemCount
 * reads its size on each call, so changes to it show up once the adapter is notified.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvalix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image strip. kind picks the use: 2 thumbnails of a product (image URLs; a tap opens the
 * full-screen viewer on that image), 3 images picked for a new product (Uris, each with a remove
 * button handled by ClickHandler), 4 the pages of the full-screen viewer (image URLs). fragment
 * is the owner the clicks report to.
 */
public final class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
    public final Context context;
    /**
     * A raw list, holding URL strings or Uris depending on kind. Glide loads either, and
     * openFullScreen turns each entry into text with String.valueOf.
     */
    public final List images;
    public final Object fragment;
    public final int kind;

    public ImageAdapter(Context context, List images, Object fragment, int kind) {
        this.context = context;
        this.images = images;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every kind other than 3 and 4, including 2, gets the thumbnail layout.
        switch (this.kind) {
            case 3: {
                View view = inflater.inflate(R.layout.item_selected_image, parent, false);
                ImageViewHolder holder = new ImageViewHolder(view);
                holder.image = view.findViewById(R.id.imageViewSelectedImage);
                // Only this layout has a remove button, so holder.button stays unset for every
                // other kind and only kind 3 may use it.
                holder.button = view.findViewById(R.id.buttonRemoveSelectedImage);
                return holder;
            }
            case 4: {
                View view = inflater.inflate(R.layout.item_full_screen_image, parent, false);
                ImageViewHolder holder = new ImageViewHolder(view);
                holder.image = view.findViewById(R.id.imageViewFullScreen);
                return holder;
            }
            default: {
                View view = inflater.inflate(R.layout.item_product_image, parent, false);
                ImageViewHolder holder = new ImageViewHolder(view);
                holder.image = view.findViewById(R.id.imageViewProductThumbnail);
                return holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // The same icon shows while the image loads and when it fails.
        Glide.with(this.context)
                .load(this.images.get(position))
                .placeholder(R.drawable.ic_non_available)
                .error(R.drawable.ic_non_available)
                .into(holder.image);
        switch (this.kind) {
            case 3:
                // The handler receives the holder, not the bound position.
                holder.button.setOnClickListener(new ClickHandler(this, 4, holder));
                break;
            case 4:
                break;
            default:
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bound index becomes the viewer's starting page.
                        openFullScreen(position);
                    }
                });
                break;
        }
    }

    /**
     * Opens the viewer on all listed images, starting at the tapped one.
     */
    public void openFullScreen(int position) {
        Intent intent = new Intent(this.context, FullScreenImageActivity.class);
        ArrayList<String> urls = new ArrayList<>();
        for (Object image : this.images) {
            // A URL string passes through unchanged and a Uri becomes its toString text.
            urls.add(String.valueOf(image));
        }
        intent.putStringArrayListExtra("extra_image_urls", urls);
        intent.putExtra("extra_current_position", position);
        this.context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }
}
