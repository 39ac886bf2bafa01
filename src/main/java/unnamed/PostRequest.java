/*
 * Volley POST request whose form body is built from the parameter map held at construction.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Form-encoded POST that sends the given parameters and delivers the reply body as a String.
 */
public final class PostRequest extends StringRequest {
    public final Map params;

    public PostRequest(String url, Response.Listener listener, Response.ErrorListener errorListener, Map params) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return this.params;
    }
}
