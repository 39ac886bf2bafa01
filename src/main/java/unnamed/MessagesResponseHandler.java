/*
 * Two constructor flags shape how a reply is handled. showLoading marks a load the user started,
 * so its spinner is hidden and failures are toasted. isLoadMore marks a refresh that may be
 * skipped. On success the parsed messages are copied into both the fragment's chatMessages and the
 * adapter's own list, which are kept identical, and the view scrolls to the bottom. The reply is
 * dropped unless the fragment is added and has a context and an adapter.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of get_chat_history.php for a product chat: "status" ("success" or not), "message" on
 * failure and "messages", each with "message_id", "sender_id", "content", "timestamp",
 * "sender_username" and "deleted" (1 for a deleted message). The list replaces the shown one; a
 * refresh (isLoadMore) leaves the list alone when the number of messages is unchanged.
 */
public final class MessagesResponseHandler implements Response.Listener {
    public final ProductDetailsFragment fragment;
    public final boolean showLoading;
    public final boolean isLoadMore;

    public MessagesResponseHandler(ProductDetailsFragment fragment, boolean showLoading, boolean isLoadMore) {
        this.fragment = fragment;
        this.showLoading = showLoading;
        this.isLoadMore = isLoadMore;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object result) {
        ProductDetailsFragment fragment = this.fragment;
        // Hidden before the attachment check, so the spinner goes away even when the rest of the
        // reply is ignored.
        if (this.showLoading && fragment.chatProgressBar != null) {
            fragment.chatProgressBar.setVisibility(View.GONE);
        }
        if (!fragment.isAdded() || fragment.getContext() == null || fragment.chatAdapter == null) {
            return;
        }
        // result must be a JSONObject; any other type throws ClassCastException here.
        JSONObject response = (JSONObject) result;
        try {
            if (!"success".equals(response.optString("status"))) {
                Log.w("ProductDetailsFragment", "Chat history not loaded: " + response.optString("message"));
                // Only a load the user sees is reported; a background refresh fails quietly.
                if (this.showLoading) {
                    // Falls back to "Could not load messages." when the reply has no "message".
                    Toast.makeText(fragment.getContext(), "Error: " + response.optString("message", "Could not load messages."), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            JSONArray messagesArray = response.optJSONArray("messages");
            ArrayList<ChatMessage> parsedMessages = new ArrayList<>();
            if (messagesArray != null) {
                for (int i = 0; i < messagesArray.length(); i++) {
                    JSONObject msgObj = messagesArray.getJSONObject(i);
                    // message_id and sender_id are required and throw into the catch when missing.
                    // The text fields default to "" and deleted to 0. One bad entry discards the
                    // whole reply, so the shown list stays as it was.
                    parsedMessages.add(new ChatMessage(
                            msgObj.getInt("message_id"),
                            msgObj.getInt("sender_id"),
                            msgObj.optString("content", ""),
                            msgObj.optString("timestamp", ""),
                            msgObj.optString("sender_username", ""),
                            msgObj.optInt("deleted", 0)));
                }
            }
            ChatAdapter adapter = fragment.chatAdapter;
            // Only the counts are compared. For example, 12 shown and 12 received leaves the list
            // and its scroll position alone, while 13 received replaces the list. A load with
            // isLoadMore false always replaces it.
            if (this.isLoadMore && parsedMessages.size() == adapter.messages.size()) {
                return;
            }
            // Both lists are refilled from the same parsed list, so the fragment's copy and the
            // adapter's stay in step.
            fragment.chatMessages.clear();
            fragment.chatMessages.addAll(parsedMessages);
            adapter.messages.clear();
            adapter.messages.addAll(parsedMessages);
            // A full redraw, since the whole list is replaced rather than items being inserted.
            adapter.notifyDataSetChanged();
            // The newest message is the last one, so the list is scrolled to the end.
            if (!parsedMessages.isEmpty()) {
                fragment.chatMessagesRecycler.scrollToPosition(parsedMessages.size() - 1);
            }
        } catch (JSONException e) {
            Log.e("ProductDetailsFragment", "Error parsing chat history", e);
            if (this.showLoading) {
                Toast.makeText(fragment.getContext(), "Error parsing messages", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
