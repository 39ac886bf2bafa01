/*
 * Saved view state that stores a position and a selected flag after the base state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class PagedSavedState extends SavedStateBase {
    public static final Parcelable.Creator<PagedSavedState> CREATOR = new KindedParcelCreator(10);
    public int position;
    public boolean selected;

    public PagedSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Read in the same order writeToParcel writes, after the base state: position, then
        // selected as an int where nonzero means true.
        this.position = parcel.readInt();
        this.selected = parcel.readInt() != 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.position);
        parcel.writeInt(this.selected ? 1 : 0);
    }

    /**
     * Built from the parent's state when saving; position and selected start as 0 and false.
     */
    public PagedSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
