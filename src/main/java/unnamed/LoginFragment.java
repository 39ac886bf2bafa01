/*
 * createView builds the form and wires the button and both links to this fragment's onClick. A
 * button press runs login, which validates the fields, locks the form and queues a PostRequest.
 * LoginCallbacks then calls showStatus, which unlocks the form, and on success calls onLoggedIn,
 * which leaves the screen. The view fields are set only in createView, so login and showStatus
 * need it to have run. The toolbar title is applied on every resume.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.HashMap;

/**
 * Log in by user name (or e-mail) and password: the screen the e-mail confirmation link (and
 * pelvalix://login) opens, and the one Profile's "Log in" opens. The form is posted to login.php;
 * LoginCallbacks handles the reply. Links lead to the password reset and the registration.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * View references set in createView. They are read by login and showStatus, and reached from
     * LoginCallbacks through showStatus.
     */
    public EditText usernameField;
    public EditText passwordField;
    public Button loginButton;
    public TextView statusText;
    public ProgressBar progressIndicator;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        usernameField = view.findViewById(R.id.loginUsernameEditText);
        passwordField = view.findViewById(R.id.loginPasswordEditText);
        loginButton = view.findViewById(R.id.loginButton);
        statusText = view.findViewById(R.id.loginStatusText);
        progressIndicator = view.findViewById(R.id.loginProgress);
        // One listener serves three views; onClick tells them apart by view id.
        loginButton.setOnClickListener(this);
        view.findViewById(R.id.forgotPasswordLink).setOnClickListener(this);
        view.findViewById(R.id.loginRegisterLink).setOnClickListener(this);
        return view;
    }

    /** The toolbar title of this screen. */
    public int titleResource() {
        return R.string.title_login;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Under another host the toolbar is left as it was.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(titleResource()), true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.loginButton) {
            login();
        } else if (id == R.id.forgotPasswordLink) {
            // Opened through openFragment, which does nothing when the host is not MainActivity.
            openFragment(new PasswordResetFragment());
        } else if (id == R.id.loginRegisterLink) {
            openFragment(new RegisterFragment());
        }
    }

    /** Checks the form and posts it; an empty field is refused before anything is sent. */
    public void login() {
        // The user name is trimmed, so "  bob " is sent as "bob" and a name of only spaces counts
        // as empty. The password is sent exactly as typed, spaces included.
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString();
        // On refusal no request is built, and the button stays usable because showStatus enables
        // it.
        if (username.isEmpty() || password.isEmpty()) {
            showStatus(getString(R.string.login_fill_fields), true);
            return;
        }
        // Disabled until showStatus runs from LoginCallbacks, so a second tap cannot post the form
        // again while a request is in flight.
        loginButton.setEnabled(false);
        progressIndicator.setVisibility(View.VISIBLE);
        // The previous message is hidden while the request runs.
        statusText.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // Plain concatenation, so base_url has to end with the separator for the path to join.
        String url = getString(R.string.base_url) + "app_v1.0.24_php/login.php";
        // One object serves as both the success and the error listener.
        LoginCallbacks callbacks = new LoginCallbacks(this);
        // A new queue is taken from RequestQueueProvider for each login. The PostRequest carries
        // the URL, both listeners and the two form fields.
        RequestQueueProvider.newRequestQueue(requireContext()).add(new PostRequest(url, callbacks, callbacks, params));
    }

    /** Shows a message under the form, red for a refusal. */
    public void showStatus(String message, boolean isError) {
        // Every reply path ends here, so this is where the form is unlocked after a request.
        loginButton.setEnabled(true);
        progressIndicator.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(message);
        statusText.setTextColor(requireContext().getColor(isError ? android.R.color.holo_red_dark : android.R.color.holo_green_dark));
    }

    /**
     * After a successful login: back to the screen that opened this one (Profile, or the product
     * whose chat asked for a login), or to Profile as the root when nothing is under it (the
     * confirmation link).
     */
    public void onLoggedIn() {
        // Without MainActivity there is no navigation to do, so the login screen stays.
        if (!(getActivity() instanceof MainActivity)) return;
        MainActivity activity = (MainActivity) getActivity();
        // A back-stack entry means another screen opened this one, so popping returns to it. An
        // empty stack means this screen is the root, so Profile replaces it.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            activity.getSupportFragmentManager().popBackStack();
        } else {
            activity.showFragment(new ProfileFragment(), true);
            // The bottom bar is moved after the swap so its selection matches the Profile screen
            // now shown.
            activity.selectBottomNavItem(R.id.menu_profile);
        }
    }

    public void openFragment(BaseFragment fragment) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showFragment(fragment, false);
        }
    }
}
