/*
 * Builds the change-password screen. onCreateView inflates the layout, keeps the three password
 * fields in public fields and wires the button to a ClickDispatcher built with code 2 and this
 * fragment. onResume sets the toolbar title.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

public class ChangePasswordFragment extends BaseFragment {

    public EditText oldPasswordField;
    public EditText newPasswordField;
    public EditText confirmPasswordField;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);

        oldPasswordField = view.findViewById(R.id.OldPassword);
        newPasswordField = view.findViewById(R.id.NewPassword);
        confirmPasswordField = view.findViewById(R.id.ConfirmNewPassword);

        Button changePasswordButton = view.findViewById(R.id.ChangePasswordButton);
        changePasswordButton.setOnClickListener(new ClickDispatcher(2, this));

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This runs on every resume, so the title and flag are put back after returning from
        // another screen. Host activities other than MainActivity are left unchanged.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.title_change_password), true);
        }
    }
}
