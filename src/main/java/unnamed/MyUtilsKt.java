/*
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Small UI helpers shared by the screens.
 */
public final class MyUtilsKt {
    private MyUtilsKt() {
    }

    /**
     * Shows an alert with a title, a message, the model's icon and an OK button.
     */
    public static void showAlert(Context context, String title, String message, MutableMessageModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        // Without a model, or with icon id 0, the alert is shown without an icon.
        if (model != null && model.iconResId != 0) {
            Drawable icon = ContextCompat.getDrawable(context, model.iconResId);
            if (icon != null && model.tintColor != -1) {
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same resource. For example, 0xFFFF0000 turns only this icon red.
                icon = icon.mutate();
                icon.setTint(model.tintColor);
            }
            builder.setIcon(icon);
        }
        builder.show();
    }
}
