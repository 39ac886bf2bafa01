/*
 * Handles a Volley string request for communes. When the success flag is true, it turns each entry
 * of data into a BrandItem and hands the list to the host's showCommunes. A false or missing
 * success flag, malformed JSON or a network error all end in the host's showLoadError.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommuneJsonCallback implements Response.Listener, Response.ErrorListener {
    public final PreferencesHelper host;

    public CommuneJsonCallback(PreferencesHelper host) {
        this.host = host;
    }

    @Override
    public void onResponse(Object response) {
        PreferencesHelper host = this.host;
        // The listener must be registered on a request that delivers a String, or this cast
        // throws.
        String body = (String)response;
        try {
            JSONObject root = new JSONObject(body);
            if(root.optBoolean("success", false)) {
                JSONArray data = root.getJSONArray("data");
                ArrayList communes = new ArrayList();
                for(int i = 0; i < data.length(); ++i) {
                    JSONObject item = data.getJSONObject(i);
                    // An entry missing commune_id, commune_name or wilaya_number throws
                    // JSONException, so one bad entry fails the whole list instead of being
                    // skipped.
                    int communeId = item.getInt("commune_id");
                    String communeName = item.getString("commune_name");
                    item.getInt("wilaya_number");
                    communes.add(new BrandItem(communeName, communeId));
                }
                host.showCommunes(communes);
            }
            else {
                root.optString("message", "Unknown error");
                host.showLoadError();
            }
        }
        catch(JSONException exception) {
            exception.getMessage();
            host.showLoadError();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.getMessage();
        this.host.showLoadError();
    }
}
