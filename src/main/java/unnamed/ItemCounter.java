/*
 * Declares the queries a layout helper needs about a list: how many children it has, the view at
 * an index, and where the parent and each child start and end.
 */
package unnamed;

import android.view.View;

/**
 * Child count and child bounds of a list, as RecyclerView asks its layout callbacks for them
 * (those callback interfaces are package-private in RecyclerView).
 */
public interface ItemCounter {
    int getItemCount();

    View getChildAt(int index);

    int getParentStart();

    int getChildStart(View view);

    int getChildEnd(View view);
}
