/*
 * A Volley StringRequest whose form parameters and headers are picked by the variant given at
 * construction, so one class serves several endpoints. Variants 0 and 2 send the current
 * MainActivity.userId as user_id, and variant 3 sends an empty form. Variant 1, like any unlisted
 * variant, keeps the superclass params, and it alone replaces the headers with a single
 * User-Agent.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvalix.app.MainActivity;

import java.util.HashMap;
import java.util.Map;

public final class ConfiguredRequest extends StringRequest {
    public final int variant;

    public ConfiguredRequest(int method, String url, Response.Listener responseListener, Response.ErrorListener errorListener, int variant) {
        super(method, url, responseListener, errorListener);
        this.variant = variant;
    }

    @Override
    public Map getParams() throws AuthFailureError {
        switch (this.variant) {
            case 0:
                // product_id and other_user_id are always "0" here. MainActivity.userId is read
                // when Volley asks for the params, not when the request is constructed.
                Map params = new HashMap();
                params.put("user_id", String.valueOf(MainActivity.userId));
                params.put("product_id", "0");
                params.put("other_user_id", "0");
                return params;
            case 1:
            default:
                return super.getParams();
            case 2:
                Map params2 = new HashMap();
                params2.put("user_id", String.valueOf(MainActivity.userId));
                return params2;
            case 3:
                return new HashMap();
        }
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        switch (this.variant) {
            case 0:
            case 2:
            case 3:
            default:
                return super.getHeaders();
            case 1:
                // This map holds only the User-Agent, so headers the superclass would supply are
                // not merged in.
                Map headers = new HashMap();
                headers.put("User-Agent", "example.client");
                return headers;
        }
    }
}
