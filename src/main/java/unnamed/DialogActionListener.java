/*
 * A single dialog click listener in which actionId picks what a confirmed dialog does with target
 * and argument. Id 0 deletes an AdminChatFragment chat message, 1 starts uninstalling a package
 * from MainActivity and 2 deletes a store product. Id 3 deletes a ProductDetailsFragment message,
 * and any other id downloads an update APK for UpdateHelper. Callers must pair each id with the
 * matching target and argument types, or the casts throw ClassCastException. The which argument is
 * ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.HashMap;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final Object target;
    public final Object argument;

    public DialogActionListener(Object target, int actionId, Object argument) {
        this.actionId = actionId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.actionId) {
            case 0:
                AdminChatFragment adminChatFragment = (AdminChatFragment) this.target;
                ChatMessage chatMessage = (ChatMessage) this.argument;
                // The endpoint is the base_url string plus a fixed path. The request goes on the
                // fragment's own requestQueue, and results come back through AdminChatCallback and
                // FallbackHandler.
                String url = adminChatFragment.getString(R.string.base_url) + "app_v1.0.24_php/delete_message.php";
                Log.d("AdminChatFragment", "Deleting message. URL: " + url);
                DeleteMessageRequest deleteRequest = new DeleteMessageRequest(url, new AdminChatCallback(adminChatFragment, 0), new FallbackHandler(2), chatMessage, 0);
                adminChatFragment.requestQueue.add(deleteRequest);
                return;
            case 1:
                Context context = (MainActivity) this.target;
                String packageName = (String) this.argument;
                // The system delete intent for the package is tried first. Any exception falls
                // through to the app-details settings screen.
                try {
                    Log.d("MainActivity", "Attempting ACTION_DELETE for " + packageName);
                    Intent deleteIntent = new Intent("android.intent.action.DELETE");
                    deleteIntent.setData(Uri.fromParts("package", packageName, null));
                    context.startActivity(deleteIntent);
                    return;
                } catch (Exception e) {
                    Log.e("MainActivity", "ACTION_DELETE failed, trying Settings fallback", e);
                    try {
                        Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        settingsIntent.setData(Uri.fromParts("package", packageName, null));
                        settingsIntent.addFlags(268435456);
                        context.startActivity(settingsIntent);
                        // Only the fallback path tells the user to press Uninstall. If that also
                        // fails, a toast names the package so it can be removed by hand.
                        Toast.makeText(context, "Please click 'Uninstall' on the next screen.", 1).show();
                        return;
                    } catch (Exception fallbackError) {
                        Log.e("MainActivity", "All uninstall methods failed", fallbackError);
                        Toast.makeText(context, "Could not open uninstaller. Please delete " + packageName + " manually.", 1).show();
                        return;
                    }
                }
            case 2:
                MyStoreFragment myStoreFragment = (MyStoreFragment) this.target;
                Product product = (Product) this.argument;
                ApiClient storeApiClient = myStoreFragment.storeApiClient;
                int productId = product.getProductId();
                // The user id comes from the static MainActivity.userId, not from the product.
                int userId = MainActivity.userId;
                PreferencesHelper deleteCallback = new PreferencesHelper(myStoreFragment);
                String deleteUrl = storeApiClient.buildUrl(((Context) storeApiClient.context).getString(R.string.api_path_delete_product));
                HashMap params = new HashMap();
                // Both ids are sent as strings, so product 42 and user 7 give product_id "42" and
                // user_id "7".
                params.put("product_id", String.valueOf(productId));
                params.put("user_id", String.valueOf(userId));
                // The success and failure listeners both carry deleteCallback, which wraps the
                // fragment.
                storeApiClient.postData(deleteUrl, params, new ProductDeleteResponseListener(0, deleteCallback), new DeleteRequestListener(storeApiClient, 0, deleteCallback));
                return;
            case 3:
                ProductDetailsFragment productDetailsFragment = (ProductDetailsFragment) this.target;
                ChatMessage detailsMessage = (ChatMessage) this.argument;
                // The request is skipped when the fragment has no context, because getString below
                // needs one.
                if (productDetailsFragment.getContext() != null) {
                    String detailsUrl = productDetailsFragment.getString(R.string.base_url) + "app_v1.0.24_php/delete_message.php";
                    Log.d("ProductDetailsFragment", "Deleting message from server. URL: " + detailsUrl);
                    FormRequest fragmentRequest = new FormRequest(productDetailsFragment, detailsUrl, new DeleteRequestListener(productDetailsFragment, 6, detailsMessage), new ErrorCallback(12), detailsMessage, 5);
                    productDetailsFragment.requestQueue.add(fragmentRequest);
                    return;
                }
                return;
            default:
                UpdateHelper updateHelper = (UpdateHelper) this.target;
                String downloadUrl = (String) this.argument;
                Context appContext = updateHelper.context;
                Log.d("UpdateHelper", "Starting download process for: " + downloadUrl);
                int sdkInt = Build.VERSION.SDK_INT;
                // On API 26 and above the app needs permission to install unknown apps. Without it
                // a dialog offers the settings screen for this package, and no download starts.
                if (sdkInt >= 26) {
                    boolean canRequestPackageInstalls = appContext.getPackageManager().canRequestPackageInstalls();
                    Log.d("UpdateHelper", "Can request package installs: " + canRequestPackageInstalls);
                    if (!canRequestPackageInstalls) {
                        Log.w("UpdateHelper", "Install permission not granted. Showing settings dialog.");
                        new AlertDialog.Builder(appContext).setTitle("Permission needed")
                                .setMessage("To install the update, allow this app to install unknown apps in the settings.")
                                .setPositiveButton("Settings", (settingsDialog, settingsButton) -> appContext.startActivity(new Intent(
                                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + appContext.getPackageName()))))
                                .setNegativeButton("Cancel", (DialogInterface.OnClickListener) null).show();
                        return;
                    }
                }
                Toast.makeText(appContext, "Downloading update...", 1).show();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setTitle(appContext.getString(R.string.app_name) + " Update");
                request.setDescription("Downloading new version...");
                request.setNotificationVisibility(1);
                // The current milliseconds in the name keep each download distinct, as in
                // storeapp_update_<millis>.apk, stored in the app's external Downloads directory.
                String fileName = "storeapp_update_" + System.currentTimeMillis() + ".apk";
                request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, fileName);
                Log.d("UpdateHelper", "Target filename: " + fileName);
                DownloadManager downloadManager = (DownloadManager) appContext.getSystemService("download");
                // With no DownloadManager nothing is enqueued, although the downloading toast has
                // already been shown.
                if (downloadManager != null) {
                    long enqueue = downloadManager.enqueue(request);
                    Log.d("UpdateHelper", "Download enqueued with ID: " + enqueue);
                    // The receiver is built with the enqueue id, the manager and the file name,
                    // then registered for DOWNLOAD_COMPLETE broadcasts.
                    DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver(updateHelper, enqueue, downloadManager, fileName);
                    IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                    // API 33 and above register through SystemHelper.registerExportedReceiver,
                    // while older versions use the plain registerReceiver.
                    if (sdkInt >= 33) {
                        SystemHelper.registerExportedReceiver(appContext, downloadCompleteReceiver, intentFilter);
                        return;
                    } else {
                        appContext.registerReceiver(downloadCompleteReceiver, intentFilter);
                        return;
                    }
                }
                return;
        }
    }
}
