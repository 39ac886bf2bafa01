/*
 * Plain data holder for one store row, with a hand-written Parcelable implementation so that
 * stores can be put in a Bundle.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One store of the available-stores list. It travels to the radar inside a Bundle, so it is
 * Parcelable.
 */
public class Store implements Parcelable {
    public String name;
    public String imageFile;
    public int ownerId;
    /** "latitude,longitude", or null when the store has no position. */
    public String position;
    /**
     * Shown as the rating in StoreAdapter through store_rating_format.
     */
    public double bestRatio;

    /**
     * position and bestRatio keep their defaults, null and 0.0, until assigned.
     */
    public Store(String name, String imageFile, int ownerId) {
        this.name = name;
        this.imageFile = imageFile;
        this.ownerId = ownerId;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other mixes the fields up.
     */
    protected Store(Parcel in) {
        name = in.readString();
        imageFile = in.readString();
        ownerId = in.readInt();
        position = in.readString();
        bestRatio = in.readDouble();
    }

    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imageFile);
        dest.writeInt(ownerId);
        // writeString accepts null, so a store without a position comes back from the parcel with
        // null.
        dest.writeString(position);
        dest.writeDouble(bestRatio);
    }
}
