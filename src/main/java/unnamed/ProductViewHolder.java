/*
 * Holds the views of one product row in a RecyclerView; its three fields stay null until code
 * outside the constructor assigns them.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ProductViewHolder extends RecyclerView.ViewHolder {
    public ImageButton deleteButton;
    public TextView defaultIndicator;
    public ImageView imageView;

    public ProductViewHolder(View itemView) {
        super(itemView);
    }
}
