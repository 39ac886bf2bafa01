/*
 * Shows the outcome of a registration request on the RegisterFragment's views. Kind 0 sorts the
 * server's reply text into one of four outcomes: success, email not sent, other error, or
 * unexpected reply. Each outcome has its own status text and color, and each except success also
 * shows a toast. Any other kind treats response as a local error message and shows it in red. Both
 * kinds re-enable the submit button first, so the user can try again after any failure.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelvalix.app.R;

public final class RegisterResultTask implements Runnable {
    // 0: the server answered with response; otherwise response is an error message
    public final int kind;
    public final RegisterFragment fragment;
    public final String response;

    public RegisterResultTask(RegisterFragment fragment, String response, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                fragment.submitButton.setEnabled(true);
                fragment.statusText.setVisibility(View.VISIBLE);
                fragment.hintText.setVisibility(View.VISIBLE); // Show hint in all cases initially

                // equalsIgnoreCase matches the whole string, so "Success" matches but "success!"
                // or " success" falls through to the prefix checks.
                if ("success".equalsIgnoreCase(response)) { // Case-insensitive check for "success"
                    fragment.statusText.setText(R.string.registration_successful_please_check_your_email_to_confirm_your_registration);
                    fragment.hintText.setText(R.string.if_not_in_inbox); // Specific hint for success
                    fragment.statusText.setTextColor(fragment.requireContext().getColor(android.R.color.holo_green_dark));

                    // Hide form elements for success
                    View root = fragment.getView(); // Get root view of the fragment
                    // getView returns null once the fragment's view is gone, and then only the
                    // status and hint texts change.
                    if (root != null) {
                        // Each field is hidden together with its direct parent, so its container
                        // disappears too. The password field instead hides passwordInputLayout by
                        // id.
                        root.findViewById(R.id.nameEditText).setVisibility(View.GONE);
                        ((View)root.findViewById(R.id.nameEditText).getParent()).setVisibility(View.GONE);
                        root.findViewById(R.id.usernameEditText).setVisibility(View.GONE);
                        ((View)root.findViewById(R.id.usernameEditText).getParent()).setVisibility(View.GONE);
                        root.findViewById(R.id.passwordEditText).setVisibility(View.GONE);
                        root.findViewById(R.id.passwordInputLayout).setVisibility(View.GONE);
                        root.findViewById(R.id.emailEditText).setVisibility(View.GONE);
                        ((View)root.findViewById(R.id.emailEditText).getParent()).setVisibility(View.GONE);
                        root.findViewById(R.id.companyNameEditText).setVisibility(View.GONE);
                        ((View)root.findViewById(R.id.companyNameEditText).getParent()).setVisibility(View.GONE);
                        root.findViewById(R.id.addressMainEditText).setVisibility(View.GONE);
                        ((View)root.findViewById(R.id.addressMainEditText).getParent()).setVisibility(View.GONE);
                        root.findViewById(R.id.addressSecondaryEditText).setVisibility(View.GONE);
                        ((View)root.findViewById(R.id.addressSecondaryEditText).getParent()).setVisibility(View.GONE);
                        root.findViewById(R.id.wilayaEditText).setVisibility(View.GONE);
                        ((View)root.findViewById(R.id.wilayaEditText).getParent()).setVisibility(View.GONE);
                        root.findViewById(R.id.phoneMainEditText).setVisibility(View.GONE);
                        ((View)root.findViewById(R.id.phoneMainEditText).getParent()).setVisibility(View.GONE);
                        root.findViewById(R.id.phoneSecondaryEditText).setVisibility(View.GONE);
                        ((View)root.findViewById(R.id.phoneSecondaryEditText).getParent()).setVisibility(View.GONE);
                        root.findViewById(R.id.preferredLanguageEditText).setVisibility(View.GONE);
                        ((View)root.findViewById(R.id.preferredLanguageEditText).getParent()).setVisibility(View.GONE);
                        // Hiding the register button means the form cannot be submitted again
                        // after a success.
                        root.findViewById(R.id.registerButton).setVisibility(View.GONE);
                        fragment.progressIndicator.setVisibility(View.GONE);
                    }

                } else if (response.toLowerCase().startsWith("error: email not sent")) { // Case-insensitive check
                    // The hint stays visible, with whatever text it already had, because it was
                    // made visible above and is not rewritten here.
                    fragment.statusText.setText(R.string.registration_partial_success);
                    fragment.statusText.setTextColor(fragment.requireContext().getColor(android.R.color.holo_orange_dark));
                    // The toast shows the raw server text, while the status line uses the
                    // localized string.
                    Toast.makeText(fragment.requireContext(), response, Toast.LENGTH_LONG).show();
                } else if (response.toLowerCase().startsWith("error:")) { // Case-insensitive check
                    // The full reply, including its "error:" prefix, is put into the
                    // registration_failed_prefix format.
                    fragment.statusText.setText(fragment.getString(R.string.registration_failed_prefix, response));
                    fragment.statusText.setTextColor(fragment.requireContext().getColor(android.R.color.holo_red_dark));
                    Toast.makeText(fragment.requireContext(), response, Toast.LENGTH_LONG).show();
                } else {
                    // The log keeps the full reply; only the displayed copy below is cut.
                    Log.e("RegisterFragment", "UNEXPECTED_RESPONSE_FINAL: [" + response + "]");
                    String displayResponse = response;
                    // A 200-character reply keeps its first 150 characters plus "...", giving 153.
                    // A reply of exactly 150 characters is shown unchanged.
                    if (displayResponse.length() > 150) {
                        displayResponse = displayResponse.substring(0, 150) + "...";
                    }
                    fragment.statusText.setText(fragment.getString(R.string.unexpected_server_response_prefix, displayResponse));
                    fragment.statusText.setTextColor(fragment.requireContext().getColor(android.R.color.holo_red_dark));
                    Toast.makeText(fragment.requireContext(), displayResponse, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // This error path leaves the hint's visibility as it was.
                fragment.submitButton.setEnabled(true);
                String errorMessageForDisplay = response;
                fragment.statusText.setText(fragment.getString(R.string.error_occurred_prefix, errorMessageForDisplay));
                fragment.statusText.setTextColor(fragment.requireContext().getColor(android.R.color.holo_red_dark));
                fragment.statusText.setVisibility(View.VISIBLE);
                Toast.makeText(fragment.requireContext(), errorMessageForDisplay, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
