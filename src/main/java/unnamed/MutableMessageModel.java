/*
 * Plain holder read by MyUtilsKt.showAlert, where an iconResId of 0 means no icon is shown.
 */
package unnamed;

/**
 * Look of an alert: its icon and the colour the icon is tinted with (-1 keeps the icon's own
 * colours).
 */
public class MutableMessageModel {
    public int iconResId;
    public int tintColor;

    public MutableMessageModel(int iconResId, int tintColor) {
        this.iconResId = iconResId;
        this.tintColor = tintColor;
    }
}
