/*
 * One OnClickListener class serves two forms, chosen by kind. target is cast to the matching
 * fragment, so kind and target must be passed together. Both actions read the form, check the
 * e-mail with Patterns.EMAIL_ADDRESS, and only then queue a Volley request: saveProfile sends a
 * JSON object, while sendResetLink sends form fields through PostRequest. Replies go to the
 * callback objects handed to each request.
 */
package unnamed;

import android.graphics.Color;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click on the submit button of an account form. kind 3: EditProfileFragment's "update profile"
 * posts the form to save_profile_data.php (reply in EditProfileFragmentCallback kinds 1 and 2).
 * kind 6: PasswordResetFragment's "send reset link" posts the e-mail to the reset script (reply in
 * PasswordResetCallback).
 */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // A kind other than 3 or 6 is only logged. A target of the wrong type fails at the cast
        // with ClassCastException.
        switch (this.kind) {
            case 3:
                saveProfile((EditProfileFragment) this.target);
                break;
            case 6:
                sendResetLink((PasswordResetFragment) this.target);
                break;
            default:
                Log.w("ClickListener", "No action for kind " + this.kind);
                break;
        }
    }

    private static void saveProfile(EditProfileFragment fragment) {
        String email = fragment.emailEditText.getText().toString().trim();
        // The e-mail is the account's address, so it may not be emptied or malformed.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(fragment.requireContext(), R.string.error_invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }
        // Items are cast to the adapters' types, CategoryItem for wilayas and BrandItem for
        // communes. getSelectedItem gives null on an empty spinner, which the puts below turn into
        // 0.
        CategoryItem wilaya = (CategoryItem) fragment.wilayaSpinner.getSelectedItem();
        BrandItem commune = (BrandItem) fragment.communeSpinner.getSelectedItem();
        JSONObject body = new JSONObject();
        try {
            // Read from the static MainActivity.userId, so the profile saved is that of the user
            // logged in at click time.
            body.put("user_id", MainActivity.userId);
            body.put("name", fragment.nameEditText.getText().toString().trim());
            body.put("email", email);
            body.put("company_name", fragment.companyNameEditText.getText().toString().trim());
            body.put("address_main", fragment.addressMainEditText.getText().toString().trim());
            body.put("address_secondary", fragment.addressSecondaryEditText.getText().toString().trim());
            body.put("phone_main", fragment.phoneMainEditText.getText().toString().trim());
            body.put("phone_secondary", fragment.phoneSecondaryEditText.getText().toString().trim());
            // 0 when the lists have not loaded (or the wilaya has no communes).
            body.put("wilaya_number", wilaya == null ? 0 : wilaya.id);
            body.put("commune_id", commune == null ? 0 : commune.id);
            // Each visibility checkbox is sent as 1 or 0, one flag per field above; for example, a
            // checked name box gives name_shared 1.
            body.put("name_shared", fragment.checkBoxNameShared.isChecked() ? 1 : 0);
            body.put("email_shared", fragment.checkBoxEmailShared.isChecked() ? 1 : 0);
            body.put("company_name_shared", fragment.checkBoxCompanyNameShared.isChecked() ? 1 : 0);
            body.put("address_main_shared", fragment.checkBoxAddressMainShared.isChecked() ? 1 : 0);
            body.put("address_secondary_shared", fragment.checkBoxAddressSecondaryShared.isChecked() ? 1 : 0);
            body.put("wilaya_number_shared", fragment.checkBoxWilayaShared.isChecked() ? 1 : 0);
            body.put("commune_id_shared", fragment.checkBoxCommuneShared.isChecked() ? 1 : 0);
            body.put("phone_main_shared", fragment.checkBoxPhoneMainShared.isChecked() ? 1 : 0);
            body.put("phone_secondary_shared", fragment.checkBoxPhoneSecondaryShared.isChecked() ? 1 : 0);
        } catch (JSONException e) {
            // put only fails for a null key or a non-finite number, neither of which occurs here.
            throw new IllegalStateException(e);
        }
        Log.d("EditProfileFragment", "Saving profile: " + body);
        // Both listeners are EditProfileFragmentCallback, told apart by kind 1 for the reply and 2
        // for the error.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, fragment.saveProfileUrl, body,
                new EditProfileFragmentCallback(fragment, 1), new EditProfileFragmentCallback(fragment, 2));
        RequestQueueProvider.newRequestQueue(fragment.requireContext()).add(request);
    }

    private static void sendResetLink(PasswordResetFragment fragment) {
        String email = fragment.emailField.getText().toString().trim();
        // The message line is shown first so every outcome below, error or progress, appears
        // there.
        fragment.messageView.setVisibility(View.VISIBLE);
        // An empty field gets its own message before the format check, which would reject it too.
        if (email.isEmpty()) {
            fragment.messageView.setTextColor(Color.RED);
            fragment.messageView.setText(R.string.error_enter_email);
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            fragment.messageView.setTextColor(Color.RED);
            fragment.messageView.setText(R.string.error_invalid_email);
            return;
        }
        // The button stays disabled until the server answers, so one tap sends one e-mail.
        fragment.resetButton.setEnabled(false);
        fragment.messageView.setTextColor(Color.DKGRAY);
        fragment.messageView.setText(R.string.sending_reset_link);
        // The address travels as a form field named email.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        // The script path is appended directly to the base_url resource, so that resource must end
        // where a path can follow.
        String url = fragment.getString(R.string.base_url) + "app_v1.0.24_php/reset_password.php";
        // Two PasswordResetCallback instances for the same fragment receive the reply and the
        // error.
        fragment.requestQueue.add(new PostRequest(url, new PasswordResetCallback(fragment), new PasswordResetCallback(fragment), params));
    }
}
