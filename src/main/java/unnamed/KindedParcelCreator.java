/*
 * One Parcelable creator class serves eleven saved-state types plus a fallback, chosen by the int
 * kind given at construction. Both createFromParcel overloads and newArray switch on the same
 * kind, so each kind must map to the same type in all three switches. The single-argument overload
 * reads with a null class loader. The ClassLoaderCreator overload passes the caller's loader to
 * the nested readParcelable calls and constructors. Kind 0 builds no object of its own; it returns
 * the shared SavedStateBase.EMPTY.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class KindedParcelCreator implements Parcelable.ClassLoaderCreator {
    /**
     * Values 0 to 10 pick the listed types; any other value falls to ExtraSavedState.
     */
    public final int kind;

    public KindedParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int kind = this.kind;
        Object savedState = null;
        switch (kind) {
            case 0:
                // Kind 0 only accepts a parcel whose stored super state is null. In that case the
                // shared EMPTY instance is returned rather than a new object.
                Parcelable superState = parcel.readParcelable(null);
                if (superState != null) {
                    // If Logger2.requireNull returns, savedState is still null and the method
                    // returns null.
                    Logger2.requireNull("superState must be null");
                    break;
                } else {
                    savedState = SavedStateBase.EMPTY;
                }
                break;
            case 1:
                savedState = new SearchSavedState(parcel, null);
                break;
            case 2:
                savedState = new ListSavedState(parcel, null);
                break;
            case 3:
                savedState = new ToggleSavedState(parcel, null);
                break;
            case 4:
                savedState = new TabSavedState(parcel, null);
                break;
            case 5:
                savedState = new SliderSavedState(parcel, null);
                break;
            case 6:
                savedState = new CalendarSavedState(parcel, null);
                break;
            case 7:
                savedState = new DrawerSavedState(parcel, null);
                break;
            case 8:
                savedState = new ToolbarSavedState(parcel, null);
                break;
            case 9:
                savedState = new MenuSavedState(parcel, null);
                break;
            case 10:
                savedState = new PagedSavedState(parcel, null);
                break;
            default:
                // A Parcel is read sequentially, so these three reads must come after whatever the
                // constructor consumes. They must also keep the order the writing side used: two
                // ints, then a Parcelable.
                ExtraSavedState savedState2 = new ExtraSavedState(parcel, null);
                savedState2.firstInt = parcel.readInt();
                savedState2.secondInt = parcel.readInt();
                savedState2.parcelable = parcel.readParcelable(null);
                savedState = savedState2;
                break;
        }
        return savedState;
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                return new SavedStateBase[size];
            case 1:
                return new SearchSavedState[size];
            case 2:
                return new ListSavedState[size];
            case 3:
                return new ToggleSavedState[size];
            case 4:
                return new TabSavedState[size];
            case 5:
                return new SliderSavedState[size];
            case 6:
                return new CalendarSavedState[size];
            case 7:
                return new DrawerSavedState[size];
            case 8:
                return new ToolbarSavedState[size];
            case 9:
                return new MenuSavedState[size];
            case 10:
                return new PagedSavedState[size];
            default:
                return new ExtraSavedState[size];
        }
    }

    @Override // android.os.Parcelable.ClassLoaderCreator
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        int kind = this.kind;
        Object savedState = null;
        switch (kind) {
            case 0:
                Parcelable superState = parcel.readParcelable(classLoader);
                if (superState != null) {
                    Logger2.requireNull("superState must be null");
                    break;
                } else {
                    savedState = SavedStateBase.EMPTY;
                }
                break;
            case 1:
                savedState = new SearchSavedState(parcel, classLoader);
                break;
            case 2:
                savedState = new ListSavedState(parcel, classLoader);
                break;
            case 3:
                savedState = new ToggleSavedState(parcel, classLoader);
                break;
            case 4:
                savedState = new TabSavedState(parcel, classLoader);
                break;
            case 5:
                savedState = new SliderSavedState(parcel, classLoader);
                break;
            case 6:
                savedState = new CalendarSavedState(parcel, classLoader);
                break;
            case 7:
                savedState = new DrawerSavedState(parcel, classLoader);
                break;
            case 8:
                savedState = new ToolbarSavedState(parcel, classLoader);
                break;
            case 9:
                savedState = new MenuSavedState(parcel, classLoader);
                break;
            case 10:
                savedState = new PagedSavedState(parcel, classLoader);
                break;
            default:
                ExtraSavedState savedState2 = new ExtraSavedState(parcel, classLoader);
                savedState2.firstInt = parcel.readInt();
                savedState2.secondInt = parcel.readInt();
                savedState2.parcelable = parcel.readParcelable(classLoader);
                savedState = savedState2;
                break;
        }
        return savedState;
    }
}
