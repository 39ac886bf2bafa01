/*
 * RecyclerView row holder whose textView stays null until the creating code assigns it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class TextViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView textView;

    public TextViewHolder(View view) {
        super(view);
    }
}
