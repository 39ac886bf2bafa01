package unnamed;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.pelvalix.app.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignInCallbacks implements ValueListener, SuccessListener, EventListener {
    public final ProfileFragment fragment;

    public SignInCallbacks(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        Toast makeText;
        ProfileFragment profileFragment = this.fragment;
        String str = (String) obj;
        try {
            JSONObject jsonObject = new JSONObject(str);
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            if ("success".equals(status)) {
                MainActivity.userId = jsonObject.getInt("User_ID");
                MainActivity.userName = jsonObject.getString("username");
                MainActivity.preferredLanguage = jsonObject.optInt("preferred_language", 2);
                MainActivity.isLoggedIn = Boolean.TRUE;
                profileFragment.saveUsername(MainActivity.userName);
                if (profileFragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) profileFragment.getActivity()).cancelPolling();
                }
                profileFragment.saveUserId(MainActivity.userId);
                profileFragment.usernameView.setText(MainActivity.userName);
                Toast.makeText(profileFragment.getContext(), message, 0).show();
            } else {
                Toast.makeText(profileFragment.getContext(), message, 1).show();
            }
        } catch (JSONException e) {
            makeText = Toast.makeText(profileFragment.getContext(), "Error parsing server response", 0);
            makeText.show();
        }
    }

    @Override
    public final void onValue(Object obj) {
        ProfileFragment profileFragment = this.fragment;
        ResultData resultData = (ResultData) obj;
        Intent intent = resultData.data;
        int resultCode = resultData.resultCode;
        if (intent != null) {
            PendingTask signInTask = SignInHelper.accountFromIntent(intent);
            try {
                if (false) {
                    throw (StatusException) null;
                }
                String idToken = ((GoogleSignInAccount) signInTask.getResult()).f;
                if (idToken != null) {
                    profileFragment.loginWithGoogleToken(idToken);
                    return;
                } else {
                    Toast.makeText(profileFragment.getContext(), "Google Sign-In failed: No ID Token", 0).show();
                    return;
                }
            } catch (StatusException e) {
                Toast.makeText(profileFragment.getContext(), "Google Sign-In failed: " + e.getMessage(), 0).show();
                return;
            }
        }
        if (resultCode != -1) {
            Log.w("ProfileFragment", "Google Sign-In canceled or failed with no data. ResultCode: " + resultCode);
        }
    }

    @Override
    public final void onEvent(Event event) {
        Toast.makeText(this.fragment.getContext(), "Network Error: " + event.getMessage(), 1).show();
    }
}
