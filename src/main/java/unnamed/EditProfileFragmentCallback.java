/*
 * Routes Volley success and error callbacks for an edit-profile screen to handlers chosen by an
 * integer fixed at construction. A profile reply (type 3) fills the screen's text fields and
 * sharing checkboxes and stores the saved wilaya and commune. It then queues a wilaya-list request
 * whose two callbacks are new instances of this class with types 5 and 6. The wilaya reply
 * rebuilds the fragment's wilaya list and spinner and selects the stored wilaya. A save reply
 * (type 1) shows the server's message and, on success, swaps in the profile screen. Every handler
 * reads and writes the fragment's fields directly and checks for a context before showing toasts
 * or queueing requests.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.pelvalix.app.R;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A generic callback class for handling Volley network requests in EditProfileFragment.
 * It differentiates between different requests using an integer type.
 */
    public final class EditProfileFragmentCallback implements Response.ErrorListener, Response.Listener {

        /**
         * onResponse handles 1 and 3 and parses any other value as a wilayas reply. onErrorResponse
         * handles 0, 2 and 4 and reports any other value as a wilayas error.
         */
        public final int requestType;
        /**
         * The screen whose views, lists and saved-selection fields the handlers read and write;
         * the final field keeps it referenced for as long as this callback is.
         */
        public final EditProfileFragment fragment;

        /**
         * Constructs a new EditProfileFragmentCallback.
         *
         * @param fragment The EditProfileFragment instance to update UI on.
         * @param requestType Integer identifying the type of request.
         */
        public EditProfileFragmentCallback(EditProfileFragment fragment, int requestType) {
            // Any integer is accepted; values without their own case fall into the wilaya branches
            // of both methods.
            this.requestType = requestType;
            this.fragment = fragment;
        }

        /**
         * The response is cast before any try block: branch 1 expects a JSONObject, while branch 3
         * and the default expect a String. Pairing a type with the wrong request class therefore
         * throws ClassCastException, which neither catch handles.
         */
        @Override
        public void onResponse(Object response) {
            switch (requestType) {
                case 1: {
                    // --- Handle Save Profile Response ---
                    JSONObject jsonResponse = (JSONObject) response;
                    Log.d("EditProfileFragment", "Save Profile Response: " + jsonResponse.toString());
                    try {
                        // getString throws JSONException when status or message is missing, which
                        // skips the toast and navigation and shows the parse-error toast instead.
                        String status = jsonResponse.getString("status");
                        String message = jsonResponse.getString("message");
                        if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();

                        Log.d("EditProfileFragment", "Check success..");
                        // Navigation needs an attached activity. A reply that arrives after the
                        // screen was left has no context, so it shows no message and stays.
                        if (status.equals("success") && fragment.getActivity() != null) {
                            // Show the profile screen on success
                            Log.d("EditProfileFragment", "Profile saved successfully. Navigating to ProfileFragment.");
                            FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.fragmentContainer, new ProfileFragment(), null);
                            // commit schedules the replacement rather than running it at once, so
                            // the fragment still exists while the rest of this handler finishes.
                            transaction.commit();
                        }                    } catch (JSONException e) {
                        Log.e("EditProfileFragment", "Error parsing save profile response: " + e.getMessage(), e);
                        if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_parsing_profile), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 3: {
                    // --- Handle Get User Profile Response ---
                    String rawResponse = (String) response;
                    try {
                        // Re-decode the ISO-8859-1 response text as UTF-8
                        String decodedResponse = new String(rawResponse.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                        Log.d("EditProfileFragment", "User Profile Response: " + decodedResponse);

                        JSONObject jsonResponse = new JSONObject(decodedResponse);
                        // optString yields "" for a missing status, so such a reply takes the
                        // unsuccessful branch instead of throwing.
                        String status = jsonResponse.optString("status");

                        if ("success".equals(status)) {
                            // Populate fields
                            fragment.nameEditText.setText(jsonResponse.optString("Name"));
                            fragment.emailEditText.setText(jsonResponse.optString("Email"));
                            fragment.companyNameEditText.setText(jsonResponse.optString("Company_Name"));
                            fragment.addressMainEditText.setText(jsonResponse.optString("Address_Main"));
                            fragment.addressSecondaryEditText.setText(jsonResponse.optString("Address_Secondary"));
                            fragment.phoneMainEditText.setText(jsonResponse.optString("Phone_Main"));
                            fragment.phoneSecondaryEditText.setText(jsonResponse.optString("Phone_Secondary"));

                            // Populate checklists
                            fragment.checkBoxNameShared.setChecked(jsonResponse.optInt("name_shared", 0) == 1);
                            fragment.checkBoxEmailShared.setChecked(jsonResponse.optInt("email_shared", 0) == 1);
                            fragment.checkBoxCompanyNameShared.setChecked(jsonResponse.optInt("company_name_shared", 0) == 1);
                            fragment.checkBoxAddressMainShared.setChecked(jsonResponse.optInt("address_main_shared", 0) == 1);
                            fragment.checkBoxAddressSecondaryShared.setChecked(jsonResponse.optInt("address_secondary_shared", 0) == 1);
                            fragment.checkBoxWilayaShared.setChecked(jsonResponse.optInt("wilaya_number_shared", 0) == 1);
                            fragment.checkBoxCommuneShared.setChecked(jsonResponse.optInt("commune_id_shared", 0) == 1);
                            fragment.checkBoxPhoneMainShared.setChecked(jsonResponse.optInt("phone_main_shared", 0) == 1);
                            fragment.checkBoxPhoneSecondaryShared.setChecked(jsonResponse.optInt("phone_secondary_shared", 0) == 1);

                            // Store saved values for spinner selection after data is loaded
                            fragment.savedWilayaNumber = jsonResponse.optInt("Wilaya_Number");
                            fragment.savedCommuneId = jsonResponse.optInt("Commune_ID");
                            fragment.isInitialWilayaLoad = true;

                            // Trigger fetching wilayas
                            Log.d("EditProfileFragment", "Fetching Wilayas...");
                            // The wilaya request is queued only after the saved values are stored,
                            // so its reply can select them. Type 5 lands in onResponse's default
                            // branch and type 6 in onErrorResponse's default.
                            Response.Listener callback = new EditProfileFragmentCallback(fragment, 5);
                            Response.ErrorListener errorListener = new EditProfileFragmentCallback(fragment, 6);
                            StringRequest request = new StringRequest(Request.Method.GET, fragment.wilayasUrl, callback, errorListener);
                            // A reply after the screen was left has no context to queue it with.
                            if (fragment.getContext() != null) RequestQueueProvider.newRequestQueue(fragment.requireContext()).add(request);

                        } else {
                            // When the reply has no error key, this fixed English text is
                            // formatted into the error_fetching_profile resource.
                            String message = jsonResponse.optString("error", "Failed to get user profile (unknown error)");
                            if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_fetching_profile, message), Toast.LENGTH_LONG).show();
                            Log.e("EditProfileFragment", "getUserProfile unsuccessful status: " + status + ", message: " + message);
                        }

                    } catch (JSONException e) {
                        Log.e("EditProfileFragment", "JSON parsing error in getUserProfile: " + e.getMessage(), e);
                        if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_parsing_profile), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default: {
                    // --- Handle Get Wilayas Response ---
                    String rawResponse = (String) response;
                    try {
                        String decodedResponse = new String(rawResponse.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                        Log.d("EditProfileFragment", "Wilayas Response: " + decodedResponse);
                        JSONObject jsonResponse = new JSONObject(decodedResponse);

                        // When success is false or missing, the list is neither cleared nor
                        // refilled, so the spinner is rebuilt from whatever entries it already
                        // held. If that list is empty, the no-wilayas path below runs.
                        if (jsonResponse.optBoolean("success", false)) {
                            // getJSONArray throws when data is missing or is not an array; the
                            // list has not been cleared at that point, so earlier entries survive.
                            JSONArray dataArray = jsonResponse.getJSONArray("data");
                            // Clearing before the refill stops a repeated load from doubling the
                            // entries; duplicates inside a single reply are still kept. An entry
                            // lacking wilaya_number or wilaya_name throws mid-loop, leaving only
                            // the entries before it, and the spinner update below is skipped.
                            fragment.wilayaList.clear();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject wilayaObj = dataArray.getJSONObject(i);
                                int wilayaNumber = wilayaObj.getInt("wilaya_number");
                                String wilayaName = wilayaObj.getString("wilaya_name");
                                fragment.wilayaList.add(new CategoryItem(wilayaName, wilayaNumber));
                            }
                        }

                         // Update the spinner
                        if (fragment.getContext() != null) {
                            Context context = fragment.getContext();
                            // ArrayAdapter wraps the given list itself rather than a copy, so
                            // later edits to wilayaList appear after notifyDataSetChanged.
                            ArrayAdapter<CategoryItem> adapter = new ArrayAdapter<>(context,
                                    android.R.layout.simple_spinner_item, fragment.wilayaList);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            fragment.wilayaSpinner.setAdapter(adapter);

                            // Try to set saved selection
                            if (!fragment.wilayaList.isEmpty()) {
                                // With list ids [1, 16, 31] and savedWilayaNumber 16, the loop
                                // stops at i = 1 and index 1 is selected. With 0 or 48 the index
                                // stays -1 and the first entry is chosen.
                                int selectionIndex = -1;
                                if (fragment.savedWilayaNumber > 0) {
                                    for (int i = 0; i < fragment.wilayaList.size(); i++) {
                                        if (fragment.wilayaList.get(i).id == fragment.savedWilayaNumber) {
                                            selectionIndex = i;
                                            break;
                                        }
                                    }
                                }
                                if (selectionIndex != -1) {
                                    fragment.wilayaSpinner.setSelection(selectionIndex);
                                } else {
                                    Log.w("EditProfileFragment", "User's saved Wilaya " + fragment.savedWilayaNumber + " not found. Selecting first.");
                                    fragment.wilayaSpinner.setSelection(0); // Select first if saved not found
                                }
                            } else {
                                 Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_no_wilayas), Toast.LENGTH_SHORT).show();
                                 // With no wilayas, the commune list is emptied so no communes
                                 // from an earlier wilaya remain. When the commune spinner has no
                                 // adapter yet, only the list is cleared.
                                 fragment.communeList.clear(); // Clear communes too
                                 if (fragment.communeSpinner.getAdapter() != null) {
                                     ((ArrayAdapter<?>) fragment.communeSpinner.getAdapter()).notifyDataSetChanged();
                                 }
                            }
                        }

                    } catch (JSONException e) {
                        // This catch also covers a missing data array or a bad entry in it; in
                        // those cases the wilaya spinner keeps its previous adapter.
                        Log.e("EditProfileFragment", "JSON parsing error in getWilayas: " + e.getMessage(), e);
                        if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_parsing_profile), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The default label comes first, but Java still tries every case label before it, so
            // 0, 2 and 4 reach their own branches and any other type, including 6, reaches
            // default. Each branch logs the error and shows the same network toast; only type 0
            // also changes fragment state, by resetting isInitialCommuneLoad.
            switch (requestType) {
                default:
                    Log.e("EditProfileFragment", "Volley error in getWilayas: " + error.toString(), error);
                    if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Log.e("EditProfileFragment", "Volley error in getCommunes: " + error.toString(), error);
                    if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    fragment.isInitialCommuneLoad = false; // Reset flag on error
                    break;
                case 4:
                    Log.e("EditProfileFragment", "Volley error in getUserProfile: " + error.toString(), error);
                    if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                     break;
                case 2:
                     Log.e("EditProfileFragment", "Volley error saving profile: " + error.toString(), error);
                     if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
