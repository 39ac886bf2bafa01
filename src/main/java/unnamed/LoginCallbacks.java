/*
 * One object handles both outcomes of the login POST. onResponse parses the JSON text. On status
 * "success" it copies the user's fields into MainActivity's statics, persists four of them to
 * "MyPrefs", then tells the activity and then the fragment, in that order. onErrorResponse reports
 * a failure on the form. Every path that reaches the form goes through LoginFragment.showStatus,
 * which unlocks the button the fragment locked before posting.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of login.php: {"status", "message", "User_ID", "username", "role", "preferred_language"}
 * (the shape of the RegisterGoogle.php reply that SignInCallbacks reads). On "success" the user
 * is logged in: MainActivity's statics and "MyPrefs" get the keys SessionManager.load reads,
 * MainActivity.onUserLoggedIn arms polling and changes the profile icon, and the login screen
 * closes. Otherwise the server's message is shown on the form.
 */
public final class LoginCallbacks implements Response.Listener, Response.ErrorListener {
    public final LoginFragment fragment;

    public LoginCallbacks(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object response) {
        // The reply can arrive after the fragment is detached. Without a context the strings,
        // preferences and toast below cannot be reached, so the reply is dropped.
        if (fragment.getContext() == null) return;
        try {
            JSONObject json = new JSONObject((String) response);
            String message = json.optString("message");
            // Any status other than "success" is a refusal, including a missing one, since
            // optString gives "". The server's message, possibly empty, is shown in red.
            if (!"success".equals(json.optString("status"))) {
                fragment.showStatus(message, true);
                return;
            }
            // getInt and getString throw JSONException when "User_ID" or "username" is absent,
            // sending control to the catch. "role" defaults to 0 and "preferred_language" to 2
            // when absent.
            MainActivity.userId = json.getInt("User_ID");
            MainActivity.userName = json.getString("username");
            MainActivity.userRole = json.optInt("role", 0);
            MainActivity.preferredLanguage = json.optInt("preferred_language", 2);
            MainActivity.isLoggedIn = Boolean.TRUE;
            // The same keys and values as HomeFragment.saveLoginState, in one apply.
            SharedPreferences.Editor editor = fragment.requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
            editor.putBoolean("isLoggedIn", true);
            editor.putInt("User_ID", MainActivity.userId);
            editor.putString("ProfileUsername", MainActivity.userName);
            editor.putInt("preferred_language", MainActivity.preferredLanguage);
            editor.apply();
            // The green status also resets the button and spinner before the screen is left.
            fragment.showStatus(message, false);
            Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
            // Only MainActivity has onUserLoggedIn. Under any other host the login is still
            // stored, but onLoggedIn below also does nothing.
            if (fragment.getActivity() instanceof MainActivity) {
                ((MainActivity) fragment.getActivity()).onUserLoggedIn();
            }
            fragment.onLoggedIn();
        } catch (JSONException e) {
            Log.e("LoginFragment", "Bad login reply: " + response, e);
            // A reply that is not JSON, or that lacks a required field, shows
            // error_parsing_response formatted with the parser's message, in red.
            fragment.showStatus(fragment.getString(R.string.error_parsing_response, e.getMessage()), true);
        }
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError error) {
        // Logged before the context check, so the failure is recorded even when the fragment is
        // gone.
        Log.e("LoginFragment", "Login request failed", error);
        if (fragment.getContext() == null) return;
        // Every kind of Volley error gets the same generic text.
        fragment.showStatus(fragment.getString(R.string.error_network), true);
    }
}
