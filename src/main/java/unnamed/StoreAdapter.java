/*
 * Binds Store objects to item_store rows. The list is held by reference and replaced through
 * setStores. Each bind loads the banner with Glide from imageBaseUrl plus the file name and sets
 * the rating text. It also sets fresh click handlers for the row and for its map button, which is
 * shown only for stores with a position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvalix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the store list: banner, name and rating. A tap on the row goes to clickListener, a tap
 * on the map button to mapButtonListener.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> {
    public final Context context;
    /**
     * May be null; getItemCount then reports no rows.
     */
    public List<Store> stores;
    /** Folder URL of the storefront images; the image file name is appended to it. */
    public final String imageBaseUrl;
    public final StoreClickListener clickListener;
    /**
     * Not final and not set by the constructor; while it is null, map button taps do nothing.
     */
    public StoreMapButtonListener mapButtonListener;

    public StoreAdapter(Context context, ArrayList<Store> stores, String imageBaseUrl, StoreClickListener clickListener) {
        this.context = context;
        this.stores = stores;
        this.imageBaseUrl = imageBaseUrl;
        this.clickListener = clickListener;
    }

    /**
     * Shows the given list. The fragment hands back the same list after sorting it in place.
     */
    public void setStores(List<Store> stores) {
        this.stores = stores;
        // The full refresh is needed even when the same list comes back, since the adapter cannot
        // tell what moved during an in-place sort.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stores == null ? 0 : stores.size();
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        // The store is captured at bind time, and both listeners are set again on every bind, so a
        // recycled row never opens the store it showed before.
        final Store store = stores.get(position);
        holder.nameView.setText(store.name);
        // bestRatio is passed as a double, so the format string must take a floating-point
        // placeholder.
        holder.ratingView.setText(context.getString(R.string.store_rating_format, store.bestRatio));

        // A store without a file name shows the placeholder instead of requesting the bare folder.
        if (store.imageFile != null && !store.imageFile.isEmpty() && !store.imageFile.equalsIgnoreCase("null")) {
            // Reached only for a real file name; the text "null" counts as missing, like null or
            // empty.
            Glide.with(context)
                    .load(imageBaseUrl + store.imageFile)
                    .placeholder(R.drawable.ic_store_placeholder_default)
                    .error(R.drawable.ic_store_placeholder_error)
                    .into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.ic_store_placeholder_default);
        }

        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onStoreClick(store);
            }
        });

        // Only a store with a position can be shown on the radar.
        boolean hasPosition = store.position != null && store.position.contains(",");
        // Example: "36.7,3.0" shows the button, while null or a value with no comma hides it;
        // visibility is set on every bind so recycled rows don't keep the old state.
        holder.mapButton.setVisibility(hasPosition ? View.VISIBLE : View.GONE);
        holder.mapButton.setOnClickListener(v -> {
            if (mapButtonListener != null) {
                mapButtonListener.onStoreSelected(store);
            }
        });
    }

    public static class StoreViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView nameView;
        public final TextView ratingView;
        public final ImageButton mapButton;

        public StoreViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewStore);
            nameView = itemView.findViewById(R.id.textViewStoreName);
            ratingView = itemView.findViewById(R.id.textViewStoreRating);
            mapButton = itemView.findViewById(R.id.buttonShowStoreOnMap);
        }
    }
}
