package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
     * Both stay null if onCreate had no context. fetchCurrentLocation uses locationClient without
     * a check.
     */
    public LocationClient locationClient;
    public ApiClient permissionHelper;

    public TextInputEditText nameInput, descriptionInput, positionInput;
    public TextInputLayout positionLayout;

    public ActivityResultLauncher locationLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            permissionHelper = new ApiClient(requireContext());
            locationClient = LocationClientFactory.create(requireActivity());
        }
        // The launcher is registered in onCreate whether or not there is a context, so it exists
        // before any click can use it.
        ResultContract contract = new ResultContract(2);
        locationLauncher = (ActivityResultLauncher) registerForActivityResult(
                new LocationResultCallback(this, 0),
                contract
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
        Bundle args = arguments;
        // Reads "currentName", "currentDesc" and "currentPos". A missing name or description
        // becomes empty text.
        if (args != null) {
            String currentName = args.getString("currentName");
            String currentDesc = args.getString("currentDesc");
            String currentPos = args.getString("currentPos");
            nameInput.setText(currentName != null ? currentName : "");
            descriptionInput.setText(currentDesc != null ? currentDesc : "");

            // The literal string "null" counts as no position, the same as null or empty.
            if (currentPos != null && !currentPos.isEmpty() && !currentPos.equalsIgnoreCase("null")) {
                positionInput.setText(currentPos);
            } else {
                positionInput.setText("");
            }
        }

        // The end icon and the save button share StoreDetailsClickListener, told apart by modes 0
        // and 1.
        if (positionLayout != null) {
            positionLayout.setEndIconOnClickListener(new StoreDetailsClickListener(this, 0));
        }

        saveButton.setOnClickListener(new StoreDetailsClickListener(this, 1));

        return root;
    }

    /**
     * Returns silently without fine location permission; this method never asks for it.
     */
    public final void fetchCurrentLocation() {
        if (PermissionUtils.checkSelfPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Toast.makeText(getContext(), getString(R.string.msg_getting_location), Toast.LENGTH_SHORT).show();
        try {
            LocationTask task = locationClient.getCurrentLocation(100);
            task.addOnSuccessListener(requireActivity(), new LocationResultCallback(this, 1));
            // Failure listener, registered on the task and tied to the activity's lifecycle
            HostActivity activity = requireActivity();
            LocationResultCallback failureCallback = new LocationResultCallback(this, 2);
            FailureListenerEntry failureEntry = new FailureListenerEntry(TaskExecutorHolder.MAIN_THREAD, failureCallback);
            // The entry is queued and tracked before dispatchIfComplete, so a task that has
            // already finished can still reach it.
            task.listenerQueue.add(failureEntry);
            ActivityLifecycleTracker.forActivity(activity).track(failureEntry);
            task.dispatchIfComplete();
        } catch (Exception e) {
            Log.e("EditStoreDetailsFrag", "Exception calling getCurrentLocation: " + e.getMessage());

            locationClient.getLastLocation().addOnSuccessListener(requireActivity(), new LocationResultCallback(this, 3));
        }
    }

    @Override
    public final void onResume() {
        called = true;
        // The toolbar is set only when the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(
                    getString(R.string.edit_store_info),
                    true
            );
        }
    }
}
