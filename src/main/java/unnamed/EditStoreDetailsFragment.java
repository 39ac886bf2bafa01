/*
 * Edits a store's name, description and position, prefilled from the "currentName", "currentDesc"
 * and "currentPos" arguments. onCreate builds an ApiClient and a fused location client and
 * registers a permission launcher whose result goes to LocationResultCallback action 0.
 * onCreateView binds the inputs and hands both the position field's end icon and the save button
 * to ButtonClickListener. fetchCurrentLocation asks for the last known location once fine location
 * permission is held, and routes success, failure and exceptions to LocationResultCallback actions
 * 1, 2 and 3. onResume sets the toolbar title when the host is MainActivity.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

/**
 * Fragment that provides a UI for editing store details,
 * with functionality to fetch and use the current device location for the store's position.
 */
public class EditStoreDetailsFragment extends BaseFragment {

    /**
     * Both clients are created only when a context is attached in onCreate; otherwise they stay
     * null.
     */
    public FusedLocationProviderClient locationClient;
    public ApiClient apiClient;

    public TextInputEditText nameInput, descriptionInput, positionInput;
    public TextInputLayout positionLayout;

    /**
     * Permission launcher registered in onCreate; its result goes to LocationResultCallback action
     * 0.
     */
    public ActivityResultLauncher locationLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            apiClient = new ApiClient(requireContext());
            locationClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        }
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        // The Activity Result API only accepts registration before the fragment is created, so
        // moving this call to a later callback makes it throw.
        locationLauncher = (ActivityResultLauncher) registerForActivityResult(
                contract,
                new LocationResultCallback(this, 0)
        );
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_edit_store_details, container, false);

        nameInput = root.findViewById(R.id.editTextStoreName);
        descriptionInput = root.findViewById(R.id.editTextStoreDescription);
        positionInput = root.findViewById(R.id.editTextStorePosition);
        positionLayout = root.findViewById(R.id.textInputLayoutStorePosition);
        MaterialButton saveButton = root.findViewById(R.id.buttonSaveStoreDetails);

        // Load initial values
        Bundle args = getArguments();
        // Without arguments the three inputs keep whatever text the layout gives them.
        if (args != null) {
            String currentName = args.getString("currentName");
            String currentDesc = args.getString("currentDesc");
            String currentPos = args.getString("currentPos");
            nameInput.setText(currentName != null ? currentName : "");
            descriptionInput.setText(currentDesc != null ? currentDesc : "");

            // A missing, empty or literal "null" position (in any letter case) leaves the field
            // empty instead of showing that text.
            if (currentPos != null && !currentPos.isEmpty() && !currentPos.equalsIgnoreCase("null")) {
                positionInput.setText(currentPos);
            } else {
                positionInput.setText("");
            }
        }

        // The end icon and the save button share ButtonClickListener, told apart by actions 0
        // and 1.
        if (positionLayout != null) {
            positionLayout.setEndIconOnClickListener(new ButtonClickListener(this, 0));
        }

        saveButton.setOnClickListener(new ButtonClickListener(this, 1));

        return root;
    }

    public final void fetchCurrentLocation() {
        // Without fine location permission this returns silently; it does not launch the
        // permission request itself.
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Toast.makeText(getContext(), getString(R.string.msg_getting_location), Toast.LENGTH_SHORT).show();
        try {
            // play-services-location 17.0.0 has no getCurrentLocation, so the freshest fix it
            // offers, the last known location, is asked for.
            Task<Location> task = locationClient.getLastLocation();
            // Listeners tied to the activity are removed when it stops, so a result that arrives
            // after that never reaches this fragment.
            task.addOnSuccessListener(requireActivity(), new LocationResultCallback(this, 1));
            // Failure listener, registered on the task and tied to the activity's lifecycle
            FragmentActivity activity = requireActivity();
            LocationResultCallback failureCallback = new LocationResultCallback(this, 2);
            // A task that has already failed still calls a listener added now.
            task.addOnFailureListener(activity, failureCallback);
        } catch (Exception e) {
            // On an exception the call is retried with only a success listener (action 3), so if
            // the retry fails no callback here is told.
            Log.e("EditStoreDetailsFrag", "Exception calling getCurrentLocation: " + e.getMessage());

            locationClient.getLastLocation().addOnSuccessListener(requireActivity(), new LocationResultCallback(this, 3));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The toolbar is configured only when the host is MainActivity; any other host keeps its
        // own toolbar.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(
                    getString(R.string.edit_store_info),
                    true
            );
        }
    }
}
