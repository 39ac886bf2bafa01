/*
 * Holds a RecyclerView item view; the image and button fields start null and are only set from
 * outside the class.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public ImageButton button;

    public ImageViewHolder(View view) {
        super(view);
    }
}
