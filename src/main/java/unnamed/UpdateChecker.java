/*
 * One object acts as both the success and the error listener of a single Volley JSON request, so
 * it carries the report flag from the call to the reply. The target is cast to Context at every
 * step, so it must be one. When it is an Activity, a reply that arrives while the activity is
 * finishing or destroyed is dropped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelvalix.app.R;

import org.json.JSONObject;

/**
 * The app's update check. MainActivity runs it on its first create as
 * new UpdateChecker(this, 22).check(false): kind 22 is this check, run with the activity as
 * target. It asks the server for the newest version (get_latest_version.php: version_code,
 * version_name, apk_url) and, when that version code is above this app's (the manifest's
 * versionCode), offers the update through UpdateHelper, whose "Download" button downloads the APK
 * and opens the installer (DialogActionListener, DownloadCompleteReceiver). check(true) also tells
 * the user when the app is up to date or the check failed; check(false) stays silent.
 */
public final class UpdateChecker implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final Object target;
    public final int kind;
    /**
     * Set by check before the request is queued; both replies read it to decide whether the user
     * hears about a no-update result or a failure.
     */
    private boolean reportResult;

    public UpdateChecker(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public final void check(boolean reportResult) {
        Context context = (Context) this.target;
        this.reportResult = reportResult;
        String url = context.getString(R.string.base_url) + "app_v1.0.24_php/get_latest_version.php";
        Log.d("UpdateHelper", "Checking for updates: " + url);
        // Passes this object as both listeners; Volley delivers the reply later on the main
        // thread.
        RequestQueueProvider.newRequestQueue(context).add(new JsonObjectRequest(Request.Method.GET, url, null, this, this));
    }

    @Override
    public final void onResponse(JSONObject response) {
        Context context = (Context) this.target;
        // A dialog cannot be shown on an activity that is going away.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        int currentVersion;
        try {
            // Compared below with the server's number. If the app's own package cannot be read,
            // the check ends with no message at all, even when reportResult is set.
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("UpdateHelper", "Own package not found", e);
            return;
        }
        // A missing version_code reads as 0, which is never above an installed version code of 0
        // or more, so no dialog follows.
        int latestVersion = response.optInt("version_code", 0);
        String apkUrl = response.optString("apk_url", "");
        Log.d("UpdateHelper", "Installed version " + currentVersion + ", latest " + latestVersion
                + " (" + response.optString("version_name") + ")");
        // All three conditions must hold. Example: installed 21, server 22, success true and an
        // apk_url gives the dialog; server 21 gives no dialog, only the update_none toast under
        // check(true).
        if (response.optBoolean("success") && latestVersion > currentVersion && !apkUrl.isEmpty()) {
            new UpdateHelper(context).showUpdateDialog(apkUrl);
        } else if (this.reportResult) {
            Toast.makeText(context, R.string.update_none, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Every failure is logged; the toast appears only when check(true) started the request.
        Log.e("UpdateHelper", "Update check failed", error);
        if (this.reportResult) {
            Toast.makeText((Context) this.target, R.string.update_check_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
