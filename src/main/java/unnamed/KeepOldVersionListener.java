/*
 * Dismisses the dialog it is attached to and logs that the installed old version was kept; which
 * is not consulted, so every button it is set on acts the same.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Negative button of MainActivity's old-version dialog (kind 1, the only kind the app builds):
 * the old app is kept and the dialog closes.
 */
public final class KeepOldVersionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public KeepOldVersionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Log.d("MainActivity", "Old version kept; uninstall dialog cancelled.");
        dialog.dismiss();
    }
}
