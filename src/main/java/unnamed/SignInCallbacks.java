/*
 * Sign-in callbacks for ProfileFragment. onActivityResult pulls a Google ID token from the sign-in
 * result and passes it to loginWithGoogleToken. onResponse reads the server's JSON login reply,
 * and onErrorResponse reports network failures in a long toast. After a successful login the
 * session is kept in MainActivity's static fields, which the fragment then saves and displays.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.pelvalix.app.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignInCallbacks implements ActivityResultCallback, Response.Listener, Response.ErrorListener {
    public final ProfileFragment fragment;

    public SignInCallbacks(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final void onResponse(Object response) {
        ProfileFragment profileFragment = this.fragment;
        try {
            JSONObject jsonObject = new JSONObject((String) response);
            // Only a status equal to "success" logs in. Any other value, or a missing one, shows
            // the message in a long toast.
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            if ("success".equals(status)) {
                // A missing User_ID or username sends control to the parse-error toast. If only
                // username is missing, userId has already been changed by then.
                MainActivity.userId = jsonObject.getInt("User_ID");
                MainActivity.userName = jsonObject.getString("username");
                // preferred_language defaults to 2 when absent.
                MainActivity.preferredLanguage = jsonObject.optInt("preferred_language", 2);
                MainActivity.isLoggedIn = Boolean.TRUE;
                profileFragment.saveUsername(MainActivity.userName);
                // Polling is cancelled only when the host is MainActivity, and the user id is
                // saved after that.
                if (profileFragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) profileFragment.getActivity()).cancelPolling();
                }
                profileFragment.saveUserId(MainActivity.userId);
                profileFragment.usernameView.setText(MainActivity.userName);
                Toast.makeText(profileFragment.getContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(profileFragment.getContext(), message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Toast.makeText(profileFragment.getContext(), "Error parsing server response", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onActivityResult(Object result) {
        ProfileFragment profileFragment = this.fragment;
        ActivityResult resultData = (ActivityResult) result;
        Intent intent = resultData.getData();
        int resultCode = resultData.getResultCode();
        // When data is present the result code is not checked, and the token alone decides the
        // outcome.
        if (intent != null) {
            Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                if (false) {
                    throw (ApiException) null;
                }
                // getResult throws ApiException when sign-in failed, and the catch shows its
                // message.
                String idToken = signInTask.getResult(ApiException.class).getIdToken();
                if (idToken != null) {
                    profileFragment.loginWithGoogleToken(idToken);
                    return;
                } else {
                    Toast.makeText(profileFragment.getContext(), "Google Sign-In failed: No ID Token", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (ApiException e) {
                Toast.makeText(profileFragment.getContext(), "Google Sign-In failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // With no data, a result other than RESULT_OK is only logged, and RESULT_OK does nothing.
        if (resultCode != Activity.RESULT_OK) {
            Log.w("ProfileFragment", "Google Sign-In canceled or failed with no data. ResultCode: " + resultCode);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(this.fragment.getContext(), "Network Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
