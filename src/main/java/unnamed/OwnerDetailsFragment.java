/*
 * Shows a shop owner's profile. newInstance packs the owner id, name, store image filename and
 * store flag into arguments, and onCreate unpacks them and builds a Volley queue and the base URL.
 * onCreateView binds the views, and onViewCreated wires the buttons and, for a positive owner id,
 * hides the detail rows and sends a GET for shared user info to OwnerResponseListener actions 0
 * and 1. When no store was reported, it also asks for storefront details, sending the reply to
 * action 2. setTextOrHide fills one detail row from the JSON reply or hides it.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.button.MaterialButton;
import com.pelvalix.app.R;

import org.json.JSONObject;

public class OwnerDetailsFragment extends BaseFragment {

    private static final String TAG = "OwnerDetailsFragment";
    /**
     * These keys are shared by newInstance and onCreate, so renaming one on only one side silently
     * loses that value.
     */
    private static final String ARG_OWNER_ID = "owner_id_key";
    private static final String ARG_OWNER_NAME = "owner_name_key";
    private static final String ARG_HAS_STORE = "has_store_key";
    private static final String ARG_STORE_IMAGE_FILENAME = "store_image_filename_key";

    public ImageView profileImageView;
    public TextView usernameText, nameText, emailText, companyNameText,
            addressMainText, addressSecondaryText, phoneMainText, phoneSecondaryText,
            wilayaText, communeText, passedNameText;
    public ProgressBar progressBar;
    public MaterialButton messageSellerButton, viewStorefrontButton;

    public RequestQueue requestQueue;

    public int ownerId;
    public String ownerName;
    public String storeImageFilename;
    public boolean hasStore;
    public String baseUrl;

    public OwnerDetailsFragment() {
    }


    /**
     * Use this factory rather than the empty constructor, so that onCreate can fill the fields
     * from arguments.
     */
    public static OwnerDetailsFragment newInstance(int ownerId, String ownerName, String storeImageFilename, boolean hasStore) {
        OwnerDetailsFragment fragment = new OwnerDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_OWNER_ID, ownerId);
        args.putString(ARG_OWNER_NAME, ownerName);
        args.putBoolean(ARG_HAS_STORE, hasStore);
        args.putString(ARG_STORE_IMAGE_FILENAME, storeImageFilename); // This will be null if not provided
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing owner id reads as 0, which onViewCreated treats as invalid and reports
            // with an error toast.
            ownerId = getArguments().getInt(ARG_OWNER_ID);
            ownerName = getArguments().getString(ARG_OWNER_NAME);
            hasStore = getArguments().getBoolean(ARG_HAS_STORE, false);
            storeImageFilename = getArguments().getString(ARG_STORE_IMAGE_FILENAME);
        }
        if (getContext() != null) {
            // The queue is built from the application context rather than the activity; without a
            // context, both it and baseUrl stay null and onViewCreated stops before sending any
            // request.
            requestQueue = RequestQueueProvider.newRequestQueue(requireContext().getApplicationContext());
            baseUrl = getString(R.string.base_url);
        } else {
            Log.e(TAG, "Context is null in onCreate, cannot initialize RequestQueue or BASE_URL.");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_owner_details, container, false);

        progressBar = view.findViewById(R.id.progressBarOwnerDetails);
        profileImageView = view.findViewById(R.id.imageViewOwnerProfilePic);
        usernameText = view.findViewById(R.id.textViewOwnerUsername);
        nameText = view.findViewById(R.id.textViewOwnerName);
        emailText = view.findViewById(R.id.textViewOwnerEmail);
        companyNameText = view.findViewById(R.id.textViewOwnerCompanyName);
        addressMainText = view.findViewById(R.id.textViewOwnerAddressMain);
        addressSecondaryText = view.findViewById(R.id.textViewOwnerAddressSecondary);
        phoneMainText = view.findViewById(R.id.textViewOwnerPhoneMain);
        phoneSecondaryText = view.findViewById(R.id.textViewOwnerPhoneSecondary);
        wilayaText = view.findViewById(R.id.textViewOwnerWilaya);
        communeText = view.findViewById(R.id.textViewOwnerCommune);
        messageSellerButton = view.findViewById(R.id.buttonMessageSeller);
        viewStorefrontButton = view.findViewById(R.id.buttonViewStorefront);
        passedNameText = view.findViewById(R.id.textViewOwnerPassedName);

        // The storefront button is only ever made visible here; otherwise it keeps the visibility
        // the layout gives it.
        if (hasStore && viewStorefrontButton != null) {
            viewStorefrontButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public final void onViewCreated() {
        // Both buttons share OwnerDetailsClickListener: action 0 for messageSellerButton and
        // action 1 for viewStorefrontButton.
        messageSellerButton.setOnClickListener(new OwnerDetailsClickListener(this, 0));
        viewStorefrontButton.setOnClickListener(new OwnerDetailsClickListener(this, 1));

        // The name passed in the arguments is shown at once, before any network reply; an empty or
        // missing name hides the label.
        if (passedNameText != null && ownerName != null && !ownerName.isEmpty()) {
            passedNameText.setText(ownerName);
            passedNameText.setVisibility(View.VISIBLE);
        } else if (passedNameText != null) {
            passedNameText.setVisibility(View.GONE);
        }

        if (ownerId > 0) {
            // Check if requestQueue and baseUrl are initialized before use
            if (requestQueue == null || baseUrl == null) {
                Log.e(TAG, "RequestQueue or BASE_URL is not initialized. Cannot fetch owner info.");
                if(getContext() != null) Toast.makeText(getContext(), "Network error. Please try again.", Toast.LENGTH_SHORT).show();
                if(progressBar != null) progressBar.setVisibility(View.GONE);
                hideOwnerDetailsSafely(); // Safely attempt to hide parts of UI
                return;
            }
            // For example, ownerId 42 ends the URL with user_id=42; the endpoint path is appended
            // straight onto baseUrl, so baseUrl has to end with a slash.
            String url = baseUrl + "app_v1.0.24_php/get_shared_user_info.php?user_id=" + ownerId;
            Log.d(TAG, "Fetching shared owner info from: " + url);
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            // The detail rows stay hidden while loading, so no empty rows show before the reply
            // fills them.
            hideOwnerDetails();
            // Method 0 is Volley's GET; the reply goes to OwnerResponseListener action 0 and an
            // error to action 1.
            StringRequest request = new StringRequest(0, url,
                    new OwnerResponseListener(this, 0),
                    new OwnerResponseListener(this, 1)
            );
            requestQueue.add(request);

            // The storefront endpoint is asked only when the arguments reported no store; success
            // goes to action 2 and errors to ErrorCallback(5), and the two requests run
            // independently on the queue.
            if (!hasStore && requestQueue != null && baseUrl != null && ownerId > 0) {
                String storefrontUrl = baseUrl + "app_v1.0.24_php/get_storefront_details.php?user_id=" + ownerId;

                StringRequest storeRequest = new StringRequest(0, storefrontUrl,
                        new OwnerResponseListener(this, 2),
                        new ErrorCallback(5)
                );
                requestQueue.add(storeRequest);
            }
        } else {
            // Owner ids of 0 or less, including a missing argument, end here without sending any
            // request.
            Log.e(TAG, "Owner ID is invalid or not provided.");
            if (getContext() != null) Toast.makeText(getContext(), "Error: Owner information not available.", Toast.LENGTH_LONG).show();
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            hideOwnerDetailsSafely();
            if (passedNameText != null) passedNameText.setVisibility(View.GONE);
        }
    }

    // Helper to safely call hideOwnerDetails if rootView is not null
    public final void hideOwnerDetailsSafely() {
        if (this.getView() == null) {
            // View is not yet created or already destroyed, cannot find views to hide.
            return;
        }
        hideOwnerDetails();
    }


    /**
     * Hides each detail through its surrounding row layout, found via getView(), not just the
     * TextView. The null check on each TextView gates that lookup, so getView() must be non-null
     * whenever they are bound.
     */
    public final void hideOwnerDetails() {
        if (profileImageView != null) profileImageView.setVisibility(View.GONE);
        if(usernameText != null) getView().findViewById(R.id.layoutOwnerUsername).setVisibility(View.GONE);
        if(nameText != null) getView().findViewById(R.id.layoutOwnerName).setVisibility(View.GONE);
        if(emailText != null) getView().findViewById(R.id.layoutOwnerEmail).setVisibility(View.GONE);
        if(companyNameText != null) getView().findViewById(R.id.layoutOwnerCompanyName).setVisibility(View.GONE);
        if(addressMainText != null) getView().findViewById(R.id.layoutOwnerAddressMain).setVisibility(View.GONE);
        if(addressSecondaryText != null) getView().findViewById(R.id.layoutOwnerAddressSecondary).setVisibility(View.GONE);
        if(phoneMainText != null) getView().findViewById(R.id.layoutOwnerPhoneMain).setVisibility(View.GONE);
        if(phoneSecondaryText != null) getView().findViewById(R.id.layoutOwnerPhoneSecondary).setVisibility(View.GONE);
        if(wilayaText != null) getView().findViewById(R.id.layoutOwnerWilaya).setVisibility(View.GONE);
        if(communeText != null) getView().findViewById(R.id.layoutOwnerCommune).setVisibility(View.GONE);
        if (messageSellerButton != null) messageSellerButton.setVisibility(View.GONE);
        // The storefront button stays visible when the arguments reported a store.
        if (viewStorefrontButton != null && !hasStore) viewStorefrontButton.setVisibility(View.GONE);
    }

    /**
     * Fills a TextView from one JSON key and shows its row, or hides the row; this is what makes
     * rows hidden by hideOwnerDetails visible again, and it also needs a non-null getView() once
     * textView is set.
     */
    public final void setTextOrHide(TextView textView, JSONObject ownerJson, String key, int layoutId) {
        if (textView == null) return;

        View layout = getView().findViewById(layoutId);

        // optString gives an empty string for a missing key and the text "null" for a JSON null,
        // hence both checks below; a value of "Not Shared" also hides the row.
        String value = ownerJson.optString(key);
        if (!value.isEmpty() && !value.equalsIgnoreCase("null") && !value.equalsIgnoreCase("Not Shared")) {
            textView.setText(value);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        }
    }
}
