/*
 * A listener is created per communes request and holds the wilaya item that was selected when the
 * request was sent. onResponse checks that item against the current selection, decodes the body,
 * rebuilds communeList in place and binds a fresh ArrayAdapter over that same list. A failed reply
 * still replaces the spinner's contents, with an empty list. A parse error is logged and shown as
 * the profile parse error.
 */
package unnamed;

import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.android.volley.Response;
import com.pelvalix.app.R;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of get_communes.php for the wilaya chosen in EditProfileFragment: {"success", "data":
 * [{"commune_id", "commune_name", "wilaya_number"}], "message"} (the shape CommuneJsonCallback
 * reads). The communes fill the commune spinner, and the saved commune (savedCommuneId) is
 * selected when it belongs to this wilaya. A reply for a wilaya that is no longer selected is
 * dropped, so a slow reply cannot overwrite the list of a later choice.
 */
public final class CommunesResponseListener implements Response.Listener<String> {
    public final EditProfileFragment fragment;
    public final int wilayaNumber;
    public final CategoryItem wilaya;

    public CommunesResponseListener(EditProfileFragment fragment, int wilayaNumber, CategoryItem wilaya) {
        this.fragment = fragment;
        this.wilayaNumber = wilayaNumber;
        this.wilaya = wilaya;
    }

    @Override
    public void onResponse(String response) {
        // The wilaya is compared by reference, so a different CategoryItem with the same id also
        // counts as a changed selection and its reply is dropped.
        if (fragment.getContext() == null || fragment.wilayaSpinner.getSelectedItem() != this.wilaya) {
            Log.d("EditProfileFragment", "Dropping communes of wilaya " + this.wilayaNumber);
            return;
        }
        try {
            // The string Volley produced is turned back into bytes with ISO-8859-1 and decoded as
            // UTF-8. This recovers non-ASCII commune names when the body was read as ISO-8859-1.
            String decodedResponse = new String(response.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(decodedResponse);
            // Cleared before the success check, so a failed reply leaves no communes;
            // ClickListener then sends commune_id 0.
            fragment.communeList.clear();
            if (json.optBoolean("success", false)) {
                JSONArray data = json.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    fragment.communeList.add(new BrandItem(item.getString("commune_name"), item.getInt("commune_id")));
                }
            } else {
                Log.w("EditProfileFragment", "getCommunes failed: " + json.optString("message", "Unknown error"));
            }
            // A new adapter is set on each reply, wrapping communeList itself rather than a copy.
            ArrayAdapter<BrandItem> adapter = new ArrayAdapter<>(fragment.getContext(),
                    android.R.layout.simple_spinner_item, fragment.communeList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            fragment.communeSpinner.setAdapter(adapter);
            // Linear search for savedCommuneId. With no match the spinner keeps its first item;
            // for example, saved id 12 against communes [5, 9] leaves commune 5 selected.
            for (int i = 0; i < fragment.communeList.size(); i++) {
                if (fragment.communeList.get(i).id == fragment.savedCommuneId) {
                    fragment.communeSpinner.setSelection(i);
                    break;
                }
            }
        } catch (JSONException e) {
            // getString needs the fragment attached, which the context check at the top confirmed
            // when the reply arrived.
            Log.e("EditProfileFragment", "JSON parsing error in getCommunes: " + e.getMessage(), e);
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_parsing_profile), Toast.LENGTH_SHORT).show();
        }
    }
}
