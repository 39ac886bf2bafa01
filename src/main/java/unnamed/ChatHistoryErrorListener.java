/*
 * Holds the showLoading flag chosen when the chat request was built, so the failure is handled the
 * same way that particular load was started. The log line is written first, for every failure.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of the chat history request. kind 2 (the only kind built) serves
 * ProductDetailsFragment: it hides the chat spinner of a load the user sees and reports the
 * failure; a background refresh fails quietly, with only a log line.
 */
public final class ChatHistoryErrorListener implements Response.ErrorListener {
    public final ProductDetailsFragment fragment;
    public final boolean showLoading;
    public final int kind;

    public ChatHistoryErrorListener(ProductDetailsFragment fragment, boolean showLoading, int kind) {
        this.fragment = fragment;
        this.showLoading = showLoading;
        this.kind = kind;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError error) {
        ProductDetailsFragment fragment = this.fragment;
        Log.e("ProductDetailsFragment", "Error fetching chat history", error);
        if (!this.showLoading) {
            return;
        }
        // The null check lets a failure arriving without a progress bar skip the hide step.
        if (fragment.chatProgressBar != null) {
            fragment.chatProgressBar.setVisibility(View.GONE);
        }
        // A toast needs a context, so it is skipped once the fragment is detached.
        if (fragment.isAdded() && fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), "Network error fetching messages", Toast.LENGTH_SHORT).show();
        }
    }
}
