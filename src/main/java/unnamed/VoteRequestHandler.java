/*
 * Acts as the per-vote callback for the product list. When a vote response arrives, it copies the
 * new like, unlike and status values into the product and recomputes its star rating. It repaints
 * the card only if the card still shows the same position. Errors become a toast on the adapter's
 * context.
 */
package unnamed;

import android.widget.Toast;

import androidx.emoji2.text.TypefaceEmojiRasterizer;

import unnamed.Product;

import java.nio.ByteBuffer;

/**
 * The adapter constructor serves the vote callbacks. The glyph constructor sets kind 2 and
 * serves hasEmojiPresentation and rebind.
 */
public final class VoteRequestHandler implements VoteCallback {
    /**
     * Case 0 and the default branch of both callbacks run identical steps, so any kind gives the
     * same vote handling.
     */
    public final int kind;
    public Object owner;
    public final Object product;
    public Object holder;
    /**
     * Adapter position at the time of the vote, compared with the holder's current position before
     * its views are touched.
     */
    public int position;
    public int selectedColor;
    public int defaultColor;

    public VoteRequestHandler(ProductAdapter productAdapter, Product product, ProductCardViewHolder holder, int position, int selectedColor, int defaultColor, int kind) {
        this.kind = kind;
        this.owner = productAdapter;
        this.product = product;
        this.holder = holder;
        this.position = position;
        this.selectedColor = selectedColor;
        this.defaultColor = defaultColor;
    }

    /**
     * Resets position to 1 and defaultColor to 0, and points holder back at the stored glyph.
     */
    public void rebind() {
        position = 1;
        // Valid only when product is a TypefaceEmojiRasterizer, that is, when built by the glyph
        // constructor.
        holder = (TypefaceEmojiRasterizer) product;
        defaultColor = 0;
    }

    @Override // unnamed.VoteCallback
    public void onVoteUpdated(int likes, int unlikes, int status) {
        int kind = this.kind;
        int defaultColor = this.defaultColor;
        int selectedColor = this.selectedColor;
        // Requires the adapter constructor; otherwise holder is not a ProductCardViewHolder.
        ProductCardViewHolder holder = (ProductCardViewHolder) this.holder;
        switch (kind) {
            case 0: {
                Product prod = (Product) this.product;
                prod.setLikes(likes);
                prod.setUnlikes(unlikes);
                prod.setCurrentUserVoteStatus(status);
                int totalVotes = likes + unlikes;
                // Rating is the like share scaled to five stars: 3 likes and 1 unlike give 3/4 × 5
                // = 3.75, and no votes give 0. The float cast prevents integer division, and the
                // clamp keeps the result within 0 to 5.
                float newRating = Math.max(0.0f, Math.min(5.0f, totalVotes > 0 ? (likes / (float) totalVotes) * 5.0f : 0.0f));
                if (holder.getCurrentPosition() == position) {
                    holder.ratingBar.setRating(newRating);
                    // Status 1 tints the like icon and -1 tints the dislike icon; any other value,
                    // such as 0, leaves both at defaultColor.
                    holder.likeIcon.setColorFilter(status == 1 ? selectedColor : defaultColor);
                    holder.dislikeIcon.setColorFilter(status == -1 ? selectedColor : defaultColor);
                }
                // Duration 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(((ProductAdapter) owner).context, "Vote recorded!", 0).show();
                break;
            }
            default: {
                Product prod = (Product) this.product;
                prod.setLikes(likes);
                prod.setUnlikes(unlikes);
                prod.setCurrentUserVoteStatus(status);
                int totalVotes = likes + unlikes;
                float newRating = Math.max(0.0f, Math.min(5.0f, totalVotes > 0 ? (likes / (float) totalVotes) * 5.0f : 0.0f));
                if (holder.getCurrentPosition() == position) {
                    holder.ratingBar.setRating(newRating);
                    holder.likeIcon.setColorFilter(status == 1 ? selectedColor : defaultColor);
                    holder.dislikeIcon.setColorFilter(status == -1 ? selectedColor : defaultColor);
                }
                Toast.makeText(((ProductAdapter) owner).context, "Vote recorded!", 0).show();
                break;
            }
        }
    }

    /**
     * Reads holder, so it needs the glyph constructor or rebind; here selectedColor is compared as
     * a code point rather than used as a color.
     */
    public boolean hasEmojiPresentation() {
        TypefaceEmojiRasterizer glyph = (TypefaceEmojiRasterizer) holder;
        // isDefaultEmoji reads the emoji-style field of the glyph's metadata.
        if (glyph.isDefaultEmoji()) {
            return true;
        }
        // 65039 is the emoji variation selector (U+FE0F)
        return selectedColor == 65039;
    }

    @Override // unnamed.VoteCallback
    public void onError(String message) {
        switch (kind) {
            case 0:
                Toast.makeText(((ProductAdapter) owner).context, "Error: " + message, 0).show();
                break;
            default:
                Toast.makeText(((ProductAdapter) owner).context, "Error: " + message, 0).show();
                break;
        }
    }

    /**
     * Leaves owner null and both colors zero; product and holder both reference the same glyph.
     */
    public VoteRequestHandler(TypefaceEmojiRasterizer glyphEntry) {
        this.kind = 2;
        this.position = 1;
        this.product = glyphEntry;
        this.holder = glyphEntry;
    }
}
