/*
 * Builds an AlertDialog on the stored context that offers the update; only the positive button
 * does any work, handing the APK URL to DialogActionListener together with this helper.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.pelvalix.app.R;

/**
 * The app's self-update. It holds the activity context that the download (DialogActionListener,
 * default kind: DownloadManager, then DownloadCompleteReceiver) and the install (an ACTION_VIEW of
 * the APK through the FileProvider authority <package>.provider) run in. An activity context is
 * needed, as the download shows a dialog while installs from this app are not allowed.
 */
public final class UpdateHelper {
    /**
     * The context the dialog is built on, so it has to be able to show windows.
     */
    public final Context context;

    public UpdateHelper(Context context) {
        this.context = context;
    }

    /**
     * Offers the update at apkUrl; "Download" downloads it and opens the installer once it is
     * complete.
     */
    public void showUpdateDialog(String apkUrl) {
        new AlertDialog.Builder(this.context)
                .setTitle(R.string.update_available_title)
                .setMessage(R.string.update_available_message)
                .setPositiveButton(R.string.update_download, new DialogActionListener(this, 4, apkUrl))
                .setNegativeButton(R.string.update_later, null)
                .show();
    }
}
