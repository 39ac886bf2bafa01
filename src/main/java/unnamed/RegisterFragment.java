/*
 * Collects the registration form, checks the three required fields on the device and posts every
 * field to the server through the shared Volley queue. The fragment is the click listener and both
 * Volley listeners. createView wires the views, onClick opens the language picker or calls
 * register, and the reply or error is passed back to the UI thread as a RegisterResultTask. The
 * language picker changes only preferredLanguage, which is sent as its index.
 */
package unnamed;

import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.HashMap;

/**
 * Registration by e-mail. The form is posted to register.php, which answers in plain text:
 * "success" (the confirmation e-mail with its confirm.php?token= link was sent), "error: email not
 * sent ..." or "error: ...". RegisterResultTask shows the reply and, on success, hides the form.
 * The user can log in once the link is opened.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener {

    public EditText nameField;
    public EditText usernameField;
    public EditText passwordField;
    public EditText emailField;
    public EditText companyNameField;
    public EditText addressMainField;
    public EditText addressSecondaryField;
    public EditText wilayaField;
    public EditText phoneMainField;
    public EditText phoneSecondaryField;
    public EditText preferredLanguageField;
    public Button submitButton;
    public TextView statusText;
    public TextView hintText;
    public ProgressBar progressIndicator;

    /** The chosen app language: 0 Arabic, 1 French, 2 English. */
    public int preferredLanguage = MainActivity.preferredLanguage;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        nameField = view.findViewById(R.id.nameEditText);
        usernameField = view.findViewById(R.id.usernameEditText);
        passwordField = view.findViewById(R.id.passwordEditText);
        emailField = view.findViewById(R.id.emailEditText);
        companyNameField = view.findViewById(R.id.companyNameEditText);
        addressMainField = view.findViewById(R.id.addressMainEditText);
        addressSecondaryField = view.findViewById(R.id.addressSecondaryEditText);
        wilayaField = view.findViewById(R.id.wilayaEditText);
        phoneMainField = view.findViewById(R.id.phoneMainEditText);
        phoneSecondaryField = view.findViewById(R.id.phoneSecondaryEditText);
        preferredLanguageField = view.findViewById(R.id.preferredLanguageEditText);
        submitButton = view.findViewById(R.id.registerButton);
        statusText = view.findViewById(R.id.registerStatusText);
        hintText = view.findViewById(R.id.registerHintText);
        progressIndicator = view.findViewById(R.id.registerProgress);

        // preferredLanguage is copied from MainActivity when this object is made and indexes
        // languageNames, so it must stay 0 to 2 or this line throws; the field shows the name, not
        // the number.
        preferredLanguageField.setText(languageNames()[preferredLanguage]);
        preferredLanguageField.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.title_register), true);
        }
    }

    private String[] languageNames() {
        return new String[]{getString(R.string.home_menu_arabic), getString(R.string.home_menu_french), getString(R.string.home_menu_english)};
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.preferredLanguageEditText) {
            // The current choice comes checked; picking one stores its index, rewrites the field
            // and closes the dialog, with no confirm button.
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.register_language)
                    .setSingleChoiceItems(languageNames(), preferredLanguage, (dialog, which) -> {
                        preferredLanguage = which;
                        preferredLanguageField.setText(languageNames()[which]);
                        dialog.dismiss();
                    })
                    .show();
        } else if (view.getId() == R.id.registerButton) {
            register();
        }
    }

    /** Checks the form and posts it; a missing or malformed field is refused before sending. */
    public void register() {
        String username = usernameField.getText().toString().trim();
        // The password is not trimmed, so spaces count toward the six-character minimum: "  abc "
        // has length 6 and passes.
        String password = passwordField.getText().toString();
        String email = emailField.getText().toString().trim();
        String refusal = null;
        // The checks run in order and the first failure wins: an empty e-mail reports the missing
        // field, never the format error, and a malformed e-mail with a short password reports only
        // the e-mail.
        if (username.isEmpty() || password.isEmpty() || email.isEmpty()) {
            refusal = getString(R.string.register_fill_required);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            refusal = getString(R.string.error_invalid_email);
        } else if (password.length() < 6) {
            refusal = getString(R.string.error_password_too_short);
        }
        if (refusal != null) {
            statusText.setText(refusal);
            statusText.setTextColor(requireContext().getColor(android.R.color.holo_red_dark));
            statusText.setVisibility(View.VISIBLE);
            return;
        }
        // Disabling the button keeps a second tap from sending another request while this one is
        // pending; the old status and hint are hidden so only the progress bar shows.
        submitButton.setEnabled(false);
        progressIndicator.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);

        HashMap<String, String> params = new HashMap<>();
        // Optional fields are sent even when empty, as empty strings, and the wilaya is sent as
        // typed, with no number check.
        params.put("name", nameField.getText().toString().trim());
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        params.put("company_name", companyNameField.getText().toString().trim());
        params.put("address_main", addressMainField.getText().toString().trim());
        params.put("address_secondary", addressSecondaryField.getText().toString().trim());
        params.put("wilaya_number", wilayaField.getText().toString().trim());
        params.put("phone_main", phoneMainField.getText().toString().trim());
        params.put("phone_secondary", phoneSecondaryField.getText().toString().trim());
        // The language goes as its index, "0", "1" or "2", not as its name.
        params.put("preferred_language", String.valueOf(preferredLanguage));
        String url = getString(R.string.base_url) + "app_v1.0.24_php/register.php";
        // The fragment is both the success and the error listener of the POST; the queue is the
        // app-wide one, so the request keeps running if the user leaves, which the getContext
        // checks below handle.
        RequestQueueProvider.newRequestQueue(requireContext()).add(new PostRequest(url, this, this, params));
    }

    /** The server's plain-text reply. */
    @Override
    public void onResponse(String response) {
        // A reply that arrives after the fragment left its activity is dropped; requireActivity
        // would throw otherwise.
        if (getContext() == null) return;
        progressIndicator.setVisibility(View.GONE);
        // The trimmed reply goes to RegisterResultTask with kind 0; the error path passes kind 1
        // with a message instead.
        requireActivity().runOnUiThread(new RegisterResultTask(this, response.trim(), 0));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (getContext() == null) return;
        progressIndicator.setVisibility(View.GONE);
        // A VolleyError may carry no message; the generic network text is shown then.
        String message = error.getMessage() != null ? error.getMessage() : getString(R.string.error_network);
        requireActivity().runOnUiThread(new RegisterResultTask(this, message, 1));
    }
}
