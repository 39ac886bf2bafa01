/*
 * Handles the download-complete broadcast for one DownloadManager download and, if it succeeded,
 * opens the package installer on the downloaded APK. It matches the broadcast's id against its own
 * and queries the download's status. It then checks that the file in the app's external Downloads
 * directory parses as a package and is non-empty, and opens it through a FileProvider content URI.
 * Failures are logged and shown as toasts. Once its own download is handled, it unregisters itself
 * from the host's context.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final UpdateHelper host;
    public final long downloadId;
    public final DownloadManager downloadManager;
    public final String fileName;

    public DownloadCompleteReceiver(final UpdateHelper host, final long downloadId, final DownloadManager downloadManager, final String fileName) {
        this.host = host;
        this.downloadId = downloadId;
        this.downloadManager = downloadManager;
        this.fileName = fileName;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // All lookups, toasts and the unregister call use the host's context, not the context
        // argument. unregisterReceiver succeeds only if the receiver was registered on that same
        // context.
        final Context helperContext = (Context) this.host.context;
        // A broadcast without the extra yields -1 and is ignored unless downloadId itself is -1.
        final long completedId = intent.getLongExtra("extra_download_id", -1);
        Log.d("UpdateHelper", "Download complete broadcast received for ID: " + completedId);
        // Broadcasts for other downloads are ignored entirely, and the receiver stays registered
        // to wait for its own.
        if (this.downloadId == completedId) {
            final DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(new long[]{this.downloadId});
            final Cursor cursor = this.downloadManager.query(query);
            // When the query returns no row, nothing is shown and the code goes straight to
            // closing the cursor and unregistering.
            if (cursor.moveToFirst()) {
                final int status = cursor.getInt(cursor.getColumnIndex("status"));
                Log.d("UpdateHelper", "Download status: " + status);
                // 8 is DownloadManager.STATUS_SUCCESSFUL; any other status, including pending,
                // running or paused, takes the failure branch.
                if (8 == status) {
                    Log.d("UpdateHelper", "Download successful. Proceeding to install.");
                    // The path is rebuilt from fileName under the app's external Downloads
                    // directory, so it must match where the download was saved.
                    final File file = new File(helperContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), this.fileName);
                    Log.d("UpdateHelper", "Attempting to install APK. File path: " + file.getAbsolutePath());
                    // getPackageArchiveInfo returns null for a file that cannot be parsed as a
                    // package, and no install is attempted then.
                    final PackageInfo packageArchiveInfo = helperContext.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                    if (packageArchiveInfo == null) {
                        Log.e("UpdateHelper", "CRITICAL: The downloaded file is NOT a valid APK or is corrupted!");
                        Toast.makeText(helperContext, (CharSequence) "Downloaded update is invalid or corrupted.", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Log.d("UpdateHelper", "APK Verified - Package: " + packageArchiveInfo.packageName + ", VersionCode: " + packageArchiveInfo.versionCode);
                        if (!file.exists() || file.length() <= 0L) {
                            Log.e("UpdateHelper", "ABORT: APK file is missing or empty!");
                            Toast.makeText(helperContext, (CharSequence) "Update file not found or empty.", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            try {
                                // The authority is the package name plus .provider and must match
                                // a FileProvider declared in the manifest. getUriForFile throws
                                // IllegalArgumentException for a file outside that provider's
                                // configured paths, and the catch below reports it.
                                final Uri uri = FileProvider.getUriForFile(helperContext, helperContext.getPackageName() + ".provider", file);
                                Log.d("UpdateHelper", "FileProvider URI: " + uri.toString());
                                final Intent installIntent = new Intent("android.intent.action.VIEW");
                                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                // new task plus read permission on the content URI
                                installIntent.setFlags(268435457);
                                Log.d("UpdateHelper", "Starting Activity for installation...");
                                helperContext.startActivity(installIntent);
                            }
                            catch (Exception ex) {
                                // Reached for any failure while building the URI or starting the
                                // installer, such as no activity able to handle the intent.
                                Log.e("UpdateHelper", "CRITICAL: Failed to start installation intent", (Throwable)ex);
                                Toast.makeText(helperContext, (CharSequence)("Installation failed: " + ex.getMessage()), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                else {
                    // The raw DownloadManager reason code is shown to the user as is.
                    final int reason = cursor.getInt(cursor.getColumnIndex("reason"));
                    Log.e("UpdateHelper", "Download failed. Status: " + status + ", Reason: " + reason);
                    Toast.makeText(helperContext, (CharSequence)("Download failed (Reason: " + reason + ")"), Toast.LENGTH_SHORT).show();
                }
            }
            // The cursor is closed whether or not a row was found, but only on the matching-id
            // path.
            cursor.close();
            // Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver
            // is no longer registered, for example on a repeated broadcast.
            try {
                helperContext.unregisterReceiver((BroadcastReceiver)this);
            }
            catch (Exception ex2) {
                Log.e("UpdateHelper", "Receiver already unregistered", (Throwable)ex2);
            }
        }
    }
}
