/*
 * A Volley string request whose body getBody builds on demand as a JSON object with one key. It is
 * sent with a JSON content type, so the server receives JSON rather than form fields, and the
 * success listener gets the raw reply text.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST to RegisterGoogle.php with a JSON body of one field; the reply body is delivered as a
 * String. kind 0 sends the Google account's e-mail as "email", kind 1 its ID token as "id_token".
 */
public final class JsonRequest extends StringRequest {
    public final int kind;
    public final String value;

    public JsonRequest(int kind, Response.ErrorListener errorListener, Response.Listener listener, String url, String value) {
        super(Method.POST, url, listener, errorListener);
        this.kind = kind;
        this.value = value;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        JSONObject body = new JSONObject();
        try {
            // Any kind other than 0 sends "id_token". A null value removes the key, which leaves
            // the body as {}.
            body.put(this.kind == 0 ? "email" : "id_token", this.value);
        } catch (JSONException e) {
            // put only fails for a null key or a non-finite number, neither of which occurs here.
            throw new IllegalStateException(e);
        }
        // Encoded as UTF-8 to match the charset declared in getBodyContentType.
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
