/*
 * Looks up every view of one product card once, in the constructor, so that binding code reads
 * fields instead of searching the layout each time. Adapters fill these fields and set their
 * visibility. getCurrentPosition gives click handlers the item's position at the moment of the
 * click rather than the position it had when it was bound.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.app.R;

/**
 * The views of one product card (R.layout.item_product). Each adapter form shows only the views
 * it uses and hides the others.
 */
public class ProductCardViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;
    public final TextView nameView;
    public final TextView priceView;
    public final RatingBar ratingBar;
    /**
     * This is the container of the like and dislike icons, typed as a plain View, so only View
     * methods apply to it without a cast.
     */
    public final View voteLayout;
    public final ImageView likeIcon;
    public final ImageView dislikeIcon;
    public final TextView privateLabel;
    public final ImageView visibilityIcon;
    public final Button addToCartButton;
    public final ImageView removeIcon;
    public final ImageView deleteIcon;
    public final ImageView radarIcon;

    /**
     * Every lookup runs against itemView. A field whose id is absent from the inflated layout
     * stays null.
     */
    public ProductCardViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.imageViewProduct);
        nameView = itemView.findViewById(R.id.textViewProductName);
        priceView = itemView.findViewById(R.id.textViewProductPrice);
        ratingBar = itemView.findViewById(R.id.ratingBarProduct);
        voteLayout = itemView.findViewById(R.id.layoutProductVotes);
        likeIcon = itemView.findViewById(R.id.imageViewLike);
        dislikeIcon = itemView.findViewById(R.id.imageViewDislike);
        privateLabel = itemView.findViewById(R.id.textViewProductPrivate);
        visibilityIcon = itemView.findViewById(R.id.imageViewToggleVisibility);
        addToCartButton = itemView.findViewById(R.id.buttonAddToCart);
        removeIcon = itemView.findViewById(R.id.imageViewRemoveProduct);
        deleteIcon = itemView.findViewById(R.id.imageViewDeleteProduct);
        radarIcon = itemView.findViewById(R.id.imageViewShowOnRadar);
    }

    /** The position in the adapter at this moment, or -1 (RecyclerView.NO_POSITION) when unbound. */
    public int getCurrentPosition() {
        // The position is read freshly on every call, because a position stored at bind time goes
        // stale after items are inserted or removed.
        return getBindingAdapterPosition();
    }
}
