/*
 * Shows one of two layouts according to MainActivity's static login state. That state is refreshed
 * when the view is created and again on every resume, so a login made on another screen shows on
 * return. All buttons share this fragment as their click listener and are told apart by view id.
 * loginWithGoogleToken posts a token with SignInCallbacks as both listeners. saveUsername and
 * saveUserId persist a login to "MyPrefs", and logout reverses it in both the statics and the
 * preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

/**
 * The Profile tab. Logged out, it offers to log in (LoginFragment) or to register, by e-mail
 * (RegisterFragment) or with a Google account (DialogClickListener, SignInCallbacks). Logged in,
 * it shows the user name and opens edit profile, change password and the messages, and logs out.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    /** The Google sign-in client. */
    public PreferencesHelper signInHelper;
    /** Starts the Google sign-in intent; SignInCallbacks gets its result. */
    public ActivityResultLauncher signInLauncher;

    public TextView usernameView;
    public View loggedInLayout;
    public View loggedOutLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is created in onCreate because it needs a context, and the fragment is already
        // attached by then, so requireContext does not throw.
        signInHelper = new PreferencesHelper(requireContext());
        // registerForActivityResult must be called before the fragment starts, which is why the
        // launcher is built here rather than on click.
        signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SignInCallbacks(this));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        usernameView = view.findViewById(R.id.profileUsername);
        loggedInLayout = view.findViewById(R.id.profileLoggedInLayout);
        loggedOutLayout = view.findViewById(R.id.profileLoggedOutLayout);
        // All six ids must exist in fragment_profile. If findViewById returned null for one of
        // them, setOnClickListener would throw.
        int[] buttons = {R.id.profileLoginButton, R.id.profileRegisterButton, R.id.editProfileButton,
                R.id.changePasswordButton, R.id.messagesButton, R.id.logoutButton};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }
        // This runs only after the three view fields are set, because showState returns early
        // while usernameView is null.
        showState();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is set on every resume so that it is restored each time this tab comes
        // back.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.title_profile), false);
        }
        showState();
    }

    /** Shows the logged-in or the logged-out part, after MainActivity's statics. */
    public void showState() {
        // usernameView is null until createView runs, so earlier calls, such as one from
        // saveUserId, change nothing on screen.
        if (usernameView == null) return;
        // Boolean.TRUE.equals treats a null flag as logged out instead of throwing on unboxing.
        boolean loggedIn = Boolean.TRUE.equals(MainActivity.isLoggedIn);
        loggedInLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        loggedOutLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        // When logged out, the name is cleared so that a previous user's name is not left on
        // screen.
        usernameView.setText(loggedIn ? MainActivity.userName : "");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.profileLoginButton) {
            openFragment(new LoginFragment());
        } else if (id == R.id.profileRegisterButton) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.profile_register_title)
                    .setMessage(R.string.profile_register_message)
                    .setPositiveButton(R.string.register_with_google, new DialogClickListener(this, 0))
                    .setNegativeButton(R.string.register_with_email, new DialogClickListener(this, 1))
                    .show();
        } else if (id == R.id.editProfileButton) {
            openFragment(new EditProfileFragment());
        } else if (id == R.id.changePasswordButton) {
            openFragment(new ChangePasswordFragment());
        } else if (id == R.id.messagesButton) {
            openFragment(new AdminChatFragment());
        } else if (id == R.id.logoutButton) {
            logout();
        }
    }

    public void openFragment(BaseFragment fragment) {
        // Only MainActivity can show fragments. Any other host ignores the request.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showFragment(fragment, false);
        }
    }

    /** Sends the Google ID token to RegisterGoogle.php, which finds or creates the user. */
    public void loginWithGoogleToken(String idToken) {
        // Returns early when detached, since getString and requireContext below both need a
        // context.
        if (getContext() == null) return;
        String url = getString(R.string.base_url) + "app_v1.0.24_php/RegisterGoogle.php";
        SignInCallbacks callbacks = new SignInCallbacks(this);
        // A new request queue is made on every call. The same SignInCallbacks object serves as
        // both the success listener and the error listener.
        RequestQueueProvider.newRequestQueue(requireContext()).add(new JsonRequest(1, callbacks, callbacks, url, idToken));
    }

    private SharedPreferences prefs() {
        return requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** Saves the logged-in user name (and the login flag and language) to "MyPrefs". */
    public void saveUsername(String username) {
        // apply saves in the background, so the method returns before the values reach storage.
        prefs().edit()
                .putBoolean("isLoggedIn", true)
                .putString("ProfileUsername", username)
                .putInt("preferred_language", MainActivity.preferredLanguage)
                .apply();
    }

    /** Saves the logged-in user's id to "MyPrefs"; the screen then shows the logged-in part. */
    public void saveUserId(int userId) {
        // showState reads MainActivity's statics, not these preferences, so the logged-in part
        // appears only if isLoggedIn is already true.
        prefs().edit().putInt("User_ID", userId).apply();
        showState();
    }

    /**
     * Clears the login from MainActivity's statics and "MyPrefs" (the language stays), and
     * cancelPolling, in its logged-out branch, stops the message checks.
     */
    public void logout() {
        // The statics are reset first because showState below reads them, not the preferences.
        MainActivity.isLoggedIn = Boolean.FALSE;
        MainActivity.userId = 0;
        MainActivity.userName = null;
        MainActivity.userRole = 0;
        // isLoggedIn is written as false rather than removed, while the two user keys are removed.
        prefs().edit()
                .putBoolean("isLoggedIn", false)
                .remove("User_ID")
                .remove("ProfileUsername")
                .apply();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).cancelPolling();
        }
        showState();
        // requireContext throws if this runs while detached. The logout button only exists while
        // the view is shown.
        Toast.makeText(requireContext(), R.string.logged_out, Toast.LENGTH_SHORT).show();
    }
}
