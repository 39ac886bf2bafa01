/*
 * Receives the Google sign-up chain for the Home screen in three roles. A sign-in result with an
 * e-mail is passed to fragment.registerGoogleAccount, and the server's answer then arrives at
 * onResponse or onErrorResponse. On success the user's id, name and language go into
 * MainActivity's static fields, which the rest of the app reads as the logged-in user. Every
 * method checks that the fragment still has a context before showing a toast, because a result can
 * come after the fragment has detached.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.pelvalix.app.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks of the Google sign-up started from Home. kind 5 receives the sign-in activity's
 * result and registers the account's e-mail; kind 1 is the reply of RegisterGoogle.php and kind 2
 * its network error.
 */
public final class HomeCallback implements ActivityResultCallback<ActivityResult>, Response.Listener<String>, Response.ErrorListener {
    public final HomeFragment fragment;
    public final int kind;

    public HomeCallback(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /** kind 5: the Google sign-in result. A cancelled sign-in only logs. */
    @Override
    public void onActivityResult(ActivityResult result) {
        // Without the data intent there is no account to read, so only the result code is logged
        // and the user sees nothing.
        if (result.getData() == null) {
            Log.w("HomeFragment", "Google Sign-In canceled or failed with no data. ResultCode: " + result.getResultCode());
            return;
        }
        try {
            // getResult(ApiException.class) rethrows a failed sign-in as an ApiException, which
            // the catch below shows with its status code.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(result.getData()).getResult(ApiException.class);
            String email = account.getEmail();
            // Only the e-mail goes on to registration. An account that has none cannot be
            // registered, so the user gets a toast instead.
            if (email != null) {
                fragment.registerGoogleAccount(email);
            } else if (fragment.getContext() != null) {
                Toast.makeText(fragment.getContext(), "Google Sign-In failed: No e-mail", Toast.LENGTH_SHORT).show();
            }
        } catch (ApiException e) {
            if (fragment.getContext() != null) {
                Toast.makeText(fragment.getContext(), "Google Sign-In failed: " + e.getStatusCode(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * kind 1: {"status", "message", "User_ID", "username", "preferred_language"}. On "success"
     * the user is logged in as the other logins do it (profile icon, message polling) and the
     * login is saved to "MyPrefs".
     */
    @Override
    public void onResponse(String response) {
        // A detached fragment has no context for toasts, so the whole reply is dropped, including
        // any login it carries.
        if (fragment.getContext() == null) return;
        try {
            JSONObject json = new JSONObject(response);
            String message = json.optString("message");
            // Any status other than "success", including a missing one, counts as a failure and
            // shows the server's message as a long toast.
            if ("success".equals(json.optString("status"))) {
                // getInt and getString throw when User_ID or username is missing, so such a reply
                // ends in the parse-error toast.
                MainActivity.userId = json.getInt("User_ID");
                MainActivity.userName = json.getString("username");
                // A reply without preferred_language falls back to 2, the same default
                // LocaleHelper uses, which maps to English.
                MainActivity.preferredLanguage = json.optInt("preferred_language", 2);
                MainActivity.isLoggedIn = Boolean.TRUE;
                fragment.saveLoginState(MainActivity.userName);
                // The instanceof test also covers a null activity, so the menu is only redrawn
                // when MainActivity is attached.
                if (fragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) fragment.getActivity()).onUserLoggedIn();
                    // The menu's Google sign-up goes.
                    fragment.getActivity().invalidateOptionsMenu();
                }
                Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getContext(), message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Toast.makeText(fragment.getContext(), "Error parsing server response", Toast.LENGTH_SHORT).show();
        }
    }

    /** kind 2: the registration request failed. */
    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is logged even when the fragment has detached, and only the toast needs a
        // context.
        Log.e("HomeFragment", "Google registration failed", error);
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), "Registration failed. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
