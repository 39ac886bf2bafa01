/*
 * Screen for editing the user's profile. It inflates the form, binds its text fields, two
 * spinners, the update button and the nine "shared" checkboxes, builds the server URLs from the
 * base URL resource, and posts a profile fetch whose replies go to EditProfileFragmentCallback.
 * Picking a wilaya in the first spinner fetches that wilaya's communes, which
 * CommunesResponseListener handles. The two lists, the URLs and the load flags are public so that
 * those callback classes can read and fill them.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.button.MaterialButton;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;

public class EditProfileFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    private static final String TAG = "EditProfileFragment";

    // UI Elements from fragment_edit_profile.xml
    public EditText nameEditText;
    public EditText emailEditText;
    public EditText companyNameEditText;
    public EditText addressMainEditText;
    public EditText addressSecondaryEditText;
    public EditText phoneMainEditText;
    public EditText phoneSecondaryEditText;
    public Spinner wilayaSpinner;
    public Spinner communeSpinner;
    public MaterialButton updateProfileButton;

    // Checkboxes from fragment_edit_profile.xml
    public CheckBox checkBoxNameShared;
    public CheckBox checkBoxEmailShared;
    public CheckBox checkBoxCompanyNameShared;
    public CheckBox checkBoxAddressMainShared;
    public CheckBox checkBoxAddressSecondaryShared;
    public CheckBox checkBoxWilayaShared;
    public CheckBox checkBoxCommuneShared;
    public CheckBox checkBoxPhoneMainShared;
    public CheckBox checkBoxPhoneSecondaryShared;

    // Data lists for spinners
    public final ArrayList<CategoryItem> wilayaList = new ArrayList<>();
    /**
     * Backs the commune spinner; it is refilled for each newly selected wilaya and cleared when no
     * wilaya is selected.
     */
    public final ArrayList<BrandItem> communeList = new ArrayList<>();

    // URLs
    public String profileUrl;
    /**
     * Set in createView and read by the request and listener objects; they stay null until the
     * view has been created.
     */
    public String saveProfileUrl;
    public String wilayasUrl;
    public String communesUrl;

    // Spinner initialization flags and the saved selection
    public int savedWilayaNumber = 0;
    /**
     * Both load flags start true; a selection event clears its own flag, and a wilaya selection
     * sets the commune flag back to true.
     */
    public int savedCommuneId = 0;
    public boolean isInitialWilayaLoad = true;
    public boolean isInitialCommuneLoad = true;

    /**
     * Only this method assigns the view fields, so everything else here relies on createView
     * having run first.
     */
    @Override
    public final View createView(
            final LayoutInflater inflater,
            final ViewGroup container) {
        // attachToRoot is false, so the caller adds the returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        // Edit Text Fields
        nameEditText = view.findViewById(R.id.editTextName);
        emailEditText = view.findViewById(R.id.editTextEmail);
        companyNameEditText = view.findViewById(R.id.editTextCompanyName);
        addressMainEditText = view.findViewById(R.id.editTextAddressMain);
        addressSecondaryEditText = view.findViewById(R.id.editTextAddressSecondary);
        phoneMainEditText = view.findViewById(R.id.editTextPhoneMain);
        phoneSecondaryEditText = view.findViewById(R.id.editTextPhoneSecondary);

        // Spinners
        wilayaSpinner = view.findViewById(R.id.spinnerWilaya);
        communeSpinner = view.findViewById(R.id.spinnerCommune);

        // Button
        updateProfileButton = view.findViewById(R.id.updateProfileButton);

        // Checkboxes
        checkBoxNameShared = view.findViewById(R.id.checkBoxNameShared);
        checkBoxEmailShared = view.findViewById(R.id.checkBoxEmailShared);
        checkBoxCompanyNameShared = view.findViewById(R.id.checkBoxCompanyNameShared);
        checkBoxAddressMainShared = view.findViewById(R.id.checkBoxAddressMainShared);
        checkBoxAddressSecondaryShared = view.findViewById(R.id.checkBoxAddressSecondaryShared);
        checkBoxWilayaShared = view.findViewById(R.id.checkBoxWilayaShared);
        checkBoxCommuneShared = view.findViewById(R.id.checkBoxCommuneShared);
        checkBoxPhoneMainShared = view.findViewById(R.id.checkBoxPhoneMainShared);
        checkBoxPhoneSecondaryShared = view.findViewById(R.id.checkBoxPhoneSecondaryShared);

        // Set listeners
        wilayaSpinner.setOnItemSelectedListener(this);
        // One listener serves both spinners, and onItemSelected tells them apart by the parent's
        // view id.
        communeSpinner.setOnItemSelectedListener(this);

        // URL setup
        String baseUrl = getStringResource(R.string.base_url);
        // The user id travels in the query string even though the fetch below uses POST.
        profileUrl = baseUrl + "app_v1.0.24_php/get_user_profile.php?user_id=" + MainActivity.userId;
        saveProfileUrl = baseUrl + "app_v1.0.24_php/save_profile_data.php";
        wilayasUrl = baseUrl + "app_v1.0.24_php/get_wilayas.php";
        communesUrl = baseUrl + "app_v1.0.24_php/get_communes.php";

        // Initial data fetch
        Log.d(TAG, "Fetching user profile...");
        // Two callbacks, built with the codes 3 and 4, receive the outcome of this request, and
        // the final 2 is passed to ConfiguredRequest as is.
        ConfiguredRequest req = new ConfiguredRequest(
                Request.Method.POST,
                profileUrl,
                new EditProfileFragmentCallback(this, 3),
                new EditProfileFragmentCallback(this, 4),
                2);
        // RequestQueueProvider is asked for a queue on every request, here and in onItemSelected,
        // using the host context.
        RequestQueueProvider.newRequestQueue(requireHostContext()).add(req);

        // Saving is handled by ClickListener, which gets code 3 and this fragment so it can read
        // the fields and saveProfileUrl.
        updateProfileButton.setOnClickListener(new ClickListener(3, this));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The toolbar title and its flag are applied only when the host is MainActivity; any other
        // host leaves the toolbar alone.
        if (getHostActivity() instanceof MainActivity) {
            ((MainActivity) getHostActivity()).configureToolbar(getStringResource(R.string.title_edit_profile), true);
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int parentId = parent.getId();

        if (parentId == R.id.spinnerWilaya) {
            Log.d(TAG, "Wilaya selected. isInitialWilayaLoad: " + isInitialWilayaLoad);
            if (isInitialWilayaLoad) {
                isInitialWilayaLoad = false;
            }

            // A new wilaya means a new commune list, so the next commune selection is treated as
            // an initial load again.
            isInitialCommuneLoad = true;

            // The selected item is read from the spinner itself, and its id becomes the
            // wilaya_number query value.
            CategoryItem selectedWilaya = (CategoryItem) wilayaSpinner.getSelectedItem();
            if (selectedWilaya != null) {
                int wilayaNumber = selectedWilaya.id;
                Log.d(TAG, "Fetching communes for Wilaya Number: " + wilayaNumber);

                String url = communesUrl + "?wilaya_number=" + wilayaNumber;
                // The listener receives both the wilaya number and the item, so the reply can be
                // matched to this selection; errors go to callback code 0.
                StringRequest req = new StringRequest(
                        Request.Method.GET,
                        url,
                        new CommunesResponseListener(this, wilayaNumber, selectedWilaya),
                        new EditProfileFragmentCallback(this, 0));
                RequestQueueProvider.newRequestQueue(requireHostContext()).add(req);
            } else {
                Log.e(TAG, "No Wilaya selected in spinner to fetch communes.");
                // With no wilaya there are no communes, so the list is emptied, and the adapter is
                // told only when a context and an adapter exist.
                communeList.clear();
                if (getHostContext() != null && communeSpinner.getAdapter() != null) {
                    ((ArrayAdapter<?>) communeSpinner.getAdapter()).notifyDataSetChanged();
                }
            }
        } else if (parentId == R.id.spinnerCommune) {
            Log.d(TAG, "Commune selected. isInitialCommuneLoad: " + isInitialCommuneLoad);
            if (isInitialCommuneLoad) {
                isInitialCommuneLoad = false;
            }

            // For communes the item comes from the event position; nothing is stored here, the
            // choice is only logged.
            BrandItem selectedCommune = (BrandItem) parent.getItemAtPosition(position);
            if (selectedCommune != null) {
                Log.d(TAG, "User selected Commune ID: " + selectedCommune.id);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // No action needed
    }
}
