/*
 * Turns the outcome of a product vote request into exactly one call on a VoteCallback. A
 * successful reply calls onVoteUpdated with the new counts and the user's vote. A reply without
 * success, an unparsable body and a network error all call onError with some message.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners of ApiClient.postProductInteraction. Built with the vote callback alone it reads the
 * server reply; built with the ApiClient too it is the error listener of the same request.
 */
public final class InteractionCallback implements Response.Listener, Response.ErrorListener {
    public final ApiClient client;
    public final VoteCallback listener;

    public InteractionCallback(VoteCallback listener) {
        this.client = null;
        this.listener = listener;
    }

    public InteractionCallback(ApiClient client, VoteCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    /**
     * The reply carries "success", the counts "like_count" and "unlike_count" and the user's vote
     * "currentUserVoteStatus"; a failed reply carries "message".
     */
    @Override
    public void onResponse(Object response) {
        Log.d("ApiClient", "Product interaction response: " + response);
        try {
            // A body that is not a JSON object throws here and becomes the "Invalid server
            // response" error.
            JSONObject json = new JSONObject((String) response);
            if (json.optBoolean("success", false)) {
                // Counts or a vote status missing from a successful reply become 0.
                listener.onVoteUpdated(json.optInt("like_count", 0), json.optInt("unlike_count", 0), json.optInt("currentUserVoteStatus", 0));
            } else {
                listener.onError(json.optString("message", "Unknown error"));
            }
        } catch (JSONException e) {
            Log.e("ApiClient", "Invalid product interaction response", e);
            listener.onError("Invalid server response");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A VolleyError often has no message, for example after an HTTP error, and then the
        // generic "Network error" is passed on.
        String message = error.getMessage() != null ? error.getMessage() : "Network error";
        listener.onError(message);
    }
}
