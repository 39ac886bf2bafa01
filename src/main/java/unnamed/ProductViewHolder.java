package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The view fields are left null by the constructor and must be assigned before use.
 */
public final class ProductViewHolder extends BaseViewHolder {
    public ImageButton menuButton;
    public TextView titleView;
    public ImageView thumbnailView;

    public ProductViewHolder(View itemView) {
        super(itemView);
    }
}
