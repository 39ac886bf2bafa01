/*
 * Screen for requesting a password reset. onCreateView inflates the layout, keeps references to
 * the email field, button and message text, and creates a request queue. It then attaches a
 * listener built with kind 6 and this fragment to the button. onResume sets the toolbar title when
 * the host is MainActivity.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

public class PasswordResetFragment extends BaseFragment {
    public EditText emailField;
    public Button resetButton;
    public TextView messageView;
    public RequestQueue requestQueue;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.fragment_password_reset, parent, false);
        emailField = v.findViewById(R.id.emailEditText);
        resetButton = v.findViewById(R.id.sendResetLinkButton);
        messageView = v.findViewById(R.id.messageTextView);
        // A new queue is created each time the view is built, not shared across recreations.
        requestQueue = RequestQueueProvider.newRequestQueue(requireContext());
        resetButton.setOnClickListener(new ClickListener(6, this));
        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // instanceof is also false for a null activity, so a detached fragment skips the toolbar
        // update.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.forgot_password), true);
        }
    }
}
