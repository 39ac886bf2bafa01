/*
 * RecyclerView adapter that draws one product card layout for all lists and switches its controls
 * and tap handling by kind. Each constructor fixes the kind and the listeners that kind needs.
 * onBindViewHolder then fills the shared parts of a card (name, converted price, rating, image)
 * and shows or wires only the controls of that kind. Home cards send votes through a lazily
 * created ApiClient, and VoteRequestHandler handles the reply. The item list is either the
 * caller's own list or, after setItems, a private copy.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Product cards for every product list of the app. The constructor used picks the form:
 * kind 1 the home sections (opens the details, like/unlike), KIND_MY_STORE the owner's own
 * products (edit, show/hide), KIND_STORE_PRODUCTS a store's products for sale (details, add to
 * cart), KIND_CART the cart (remove) and KIND_SELECTION a list that reports the chosen product (and,
 * when its listener is a ProductRadarListener, shows a product on the radar from the card's radar icon).
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductCardViewHolder> {

    /**
     * Kind values that onBindViewHolder compares. Only the home constructor takes the kind from
     * its caller; the others fix it.
     */
    public static final int KIND_HOME = 1;
    public static final int KIND_MY_STORE = 2;
    public static final int KIND_STORE_PRODUCTS = 3;
    public static final int KIND_CART = 4;
    public static final int KIND_SELECTION = 5;

    /** Receives a product whose card or control was tapped. */
    public interface OnProductClickListener {
        void onProductClicked(Product product);
    }

    /** Receives the product whose remove icon was tapped in the cart. */
    public interface OnRemoveProductListener {
        void onRemoveProduct(Product product);
    }

    public final Context context;
    public final int kind;
    /**
     * Null is allowed and counts as an empty list in getItemCount, so no row is bound.
     */
    public List<Product> productList;
    // Home form: the fragment whose back stack gets the details screen.
    public HomeFragment fragment;
    // My store form: the card opens the editor, the eye icon shows or hides the product.
    public OnProductClickListener clickListener;
    public OnProductClickListener toggleListener;
    public boolean showOwnerControls;
    // My store form: asked to confirm the deletion of a product (StoreCallback).
    public ProductActionListener actionListener;
    // Store products form
    public OnItemClickListener<Product> itemClickListener;
    public OnItemClickListener<Product> cartClickListener;
    // Cart form
    public OnRemoveProductListener removeListener;
    // Selection form
    public ProductSelectionListener selectionListener;
    // Created on the first vote.
    public ApiClient apiClient;

    /** Home sections. */
    public ProductAdapter(Context context, List<Product> products, HomeFragment fragment, int kind) {
        this.context = context;
        this.productList = products;
        this.fragment = fragment;
        // A value other than KIND_HOME passed here falls to the default branch of
        // onBindViewHolder.
        this.kind = kind;
    }

    /**
     * My store. The list is shared with the caller, who refills it in place. showOwnerControls
     * shows the visibility icon and the "hidden" label.
     */
    public ProductAdapter(List<Product> products, Context context, OnProductClickListener clickListener,
                          OnProductClickListener toggleListener, boolean showOwnerControls) {
        this.context = context;
        this.productList = products;
        this.clickListener = clickListener;
        this.toggleListener = toggleListener;
        this.showOwnerControls = showOwnerControls;
        // The delete icon stays hidden until the caller assigns actionListener, which no
        // constructor sets.
        this.kind = KIND_MY_STORE;
    }

    /** A store's products for sale; the list is shared with the caller, who refills it in place. */
    public ProductAdapter(List<Product> products, Context context, OnItemClickListener<Product> itemClickListener,
                          OnItemClickListener<Product> cartClickListener, boolean showOwnerControls) {
        this.context = context;
        this.productList = products;
        this.itemClickListener = itemClickListener;
        this.cartClickListener = cartClickListener;
        this.showOwnerControls = showOwnerControls;
        this.kind = KIND_STORE_PRODUCTS;
    }

    /** The cart. */
    public ProductAdapter(List<Product> products, Context context, OnRemoveProductListener removeListener) {
        this.context = context;
        this.productList = products;
        this.removeListener = removeListener;
        this.kind = KIND_CART;
    }

    /** A list whose card click reports the product to the listener. */
    public ProductAdapter(List<Product> products, Context context, ProductSelectionListener selectionListener) {
        this.context = context;
        this.productList = products;
        this.selectionListener = selectionListener;
        this.kind = KIND_SELECTION;
    }

    /** Shows a copy of the given list, so later changes to the caller's list do not reach it. */
    public void setItems(List<Product> items) {
        // The caller may pass the list this adapter already holds; it is copied before clearing.
        this.productList = new ArrayList<>(items);
        // notifyDataSetChanged redraws every row, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public void updateProducts(List<Product> items) {
        // Same as setItems.
        setItems(items);
    }

    public void setProducts(List<Product> items) {
        // Same as setItems.
        setItems(items);
    }

    /** Redraws every card, e.g. after the display currency changed. No data is requested again. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return productList == null ? 0 : productList.size();
    }

    @NonNull
    @Override
    public ProductCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the view layout params from the parent
        // without adding it, so getLayoutParams below is not null; RecyclerView attaches the view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        // In a horizontal row each card gets a fixed width; in a vertical list it fills the row.
        if (parent instanceof RecyclerView && ((RecyclerView) parent).getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) ((RecyclerView) parent).getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL) {
            // GridLayoutManager extends LinearLayoutManager, so a horizontal grid is caught too;
            // any other layout manager keeps the layout's own width.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = parent.getResources().getDimensionPixelSize(R.dimen.home_product_card_width);
            view.setLayoutParams(params);
        }
        return new ProductCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductCardViewHolder holder, int position) {
        // Every visibility and listener below is set on each bind, because a recycled card keeps
        // whatever its previous product left on it.
        Product product = productList.get(position);
        holder.nameView.setText(product.getProductName());
        // The price is shown in the currency chosen from the home menu, converted with the
        // stored daily rates.
        holder.priceView.setText(CurrencyFormatter.format(context, product.getPrice(), product.getCurrency(), MainActivity.selectedCurrency));
        // For example, 3 likes and 1 unlike fill 3.75 stars.
        holder.ratingBar.setRating(product.getRating());
        Glide.with(context)
                .load(imageUrl(product.getImageUrl()))
                .placeholder(R.drawable.ic_product_placeholder)
                .error(R.drawable.ic_product_placeholder)
                .into(holder.imageView);

        // Each control shows only for its kind. For example, a KIND_STORE_PRODUCTS card with no
        // cart listener has no add-to-cart button, and the delete icon needs both KIND_MY_STORE
        // and an actionListener.
        holder.voteLayout.setVisibility(kind == KIND_HOME ? View.VISIBLE : View.GONE);
        holder.privateLabel.setVisibility(kind == KIND_MY_STORE && showOwnerControls && product.isPrivate() ? View.VISIBLE : View.GONE);
        holder.visibilityIcon.setVisibility(kind == KIND_MY_STORE && showOwnerControls ? View.VISIBLE : View.GONE);
        holder.addToCartButton.setVisibility(kind == KIND_STORE_PRODUCTS && cartClickListener != null ? View.VISIBLE : View.GONE);
        holder.removeIcon.setVisibility(kind == KIND_CART ? View.VISIBLE : View.GONE);
        holder.deleteIcon.setVisibility(kind == KIND_MY_STORE && actionListener != null ? View.VISIBLE : View.GONE);
        // Only the selection constructor sets selectionListener, so the radar icon can appear only
        // in that form.
        holder.radarIcon.setVisibility(selectionListener instanceof ProductRadarListener ? View.VISIBLE : View.GONE);

        switch (kind) {
            case KIND_HOME: {
                holder.itemView.setOnClickListener(new ClickHandler(this, 3, product));
                // The colours are read once per bind and passed to vote, so the reply can recolour
                // the icons without reading them again.
                int selectedColor = ContextCompat.getColor(context, R.color.home_vote_selected);
                int defaultColor = ContextCompat.getColor(context, R.color.home_vote_default);
                // Vote status 1 colours the like icon, -1 colours the dislike icon, and 0 colours
                // neither.
                holder.likeIcon.setColorFilter(product.getCurrentUserVoteStatus() == 1 ? selectedColor : defaultColor);
                holder.dislikeIcon.setColorFilter(product.getCurrentUserVoteStatus() == -1 ? selectedColor : defaultColor);
                holder.likeIcon.setOnClickListener(v -> vote(product, holder, "like", selectedColor, defaultColor));
                holder.dislikeIcon.setOnClickListener(v -> vote(product, holder, "unlike", selectedColor, defaultColor));
                break;
            }
            case KIND_MY_STORE:
                holder.itemView.setOnClickListener(new ClickHandler(this, 0, product));
                // A private product shows the closed eye, any other product the open eye; the
                // toggle listener decides what changes.
                holder.visibilityIcon.setImageResource(product.isPrivate() ? R.drawable.ic_visibility_off : R.drawable.ic_visibility);
                holder.visibilityIcon.setOnClickListener(v -> {
                    if (toggleListener != null) toggleListener.onProductClicked(product);
                });
                holder.deleteIcon.setOnClickListener(v -> {
                    if (actionListener != null) actionListener.confirmDeleteProduct(product);
                });
                break;
            case KIND_STORE_PRODUCTS:
                holder.itemView.setOnClickListener(v -> {
                    // The product is looked up by the card's position at tap time, not taken from
                    // this bind, so a card that moved after binding reports its present product. A
                    // card with no current position ignores the tap.
                    int current = holder.getCurrentPosition();
                    if (current != RecyclerView.NO_POSITION && itemClickListener != null) {
                        itemClickListener.onItemClick(productList.get(current), current);
                    }
                });
                holder.addToCartButton.setOnClickListener(v -> {
                    int current = holder.getCurrentPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        // cartClickListener is not null here, because the button is visible only
                        // when it is set.
                        cartClickListener.onItemClick(productList.get(current), current);
                    }
                });
                break;
            case KIND_CART:
                // A cart card itself reacts to nothing; only its remove icon does.
                holder.itemView.setOnClickListener(null);
                holder.removeIcon.setOnClickListener(new ProductRemoveClickListener(this, product, holder));
                break;
            default:
                // KIND_SELECTION and any other kind given to the home constructor land here.
                // Unlike the home branch, this branch passes the holder rather than the product.
                holder.itemView.setOnClickListener(new ClickHandler(this, 1, holder));
                // The icon is visible only when the listener is a ProductRadarListener, so a tap
                // reaches this cast only with that type.
                holder.radarIcon.setOnClickListener(v -> ((ProductRadarListener) selectionListener).showProductOnRadar(product));
                break;
        }
    }

    /**
     * Sends a like or unlike of the current user. The reply updates the product, the rating and
     * the icons through VoteRequestHandler. Without a logged-in user nothing is sent.
     */
    public void vote(Product product, ProductCardViewHolder holder, String interactionType, int selectedColor, int defaultColor) {
        // A user id of 0 or less stands for no logged-in user.
        if (MainActivity.userId <= 0) {
            Toast.makeText(context, R.string.home_login_to_vote, Toast.LENGTH_SHORT).show();
            return;
        }
        if (apiClient == null) {
            // Created on the first vote and reused for every later vote of this adapter.
            apiClient = new ApiClient(context);
        }
        // The position at sending time goes to the handler, so it can refresh that row when the
        // reply comes back.
        int position = holder.getCurrentPosition();
        apiClient.postProductInteraction(MainActivity.userId, product.getProductId(), interactionType,
                new VoteRequestHandler(this, product, holder, position, selectedColor, defaultColor, 0));
    }

    /**
     * A full http(s) URL is used as it is; a file name is looked up under base_url +
     * "product_images/". No name gives null, which shows the placeholder.
     */
    public String imageUrl(String image) {
        // The check ignores case, so "null" and "NULL" both mean no image.
        if (image == null || image.isEmpty() || image.equalsIgnoreCase("null")) {
            return null;
        }
        // Only the prefix is checked, so both http and https URLs pass unchanged.
        if (image.startsWith("http")) {
            return image;
        }
        // For example, "lamp.jpg" becomes the base_url string followed by
        // "product_images/lamp.jpg".
        return context.getString(R.string.base_url) + "product_images/" + image;
    }
}
