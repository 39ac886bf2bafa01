/*
 * Handles the results of the admin chat fragment's network requests and one state change, with
 * mode fixed per instance to pick the request kind. A successful fetch parses the message list,
 * drops deleted messages, and rebuilds the fragment's list and adapter only when the count or the
 * newest id changed; it then posts a scroll to the end and may raise a notification. A successful
 * send clears the input and reloads, and a delete reply always reloads. Network errors hide the
 * loading indicator on fetch and show a toast only while the fragment still has a context.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.pelvalix.app.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mode selects the handling. In onResponse, 0 is delete, 2 is fetch and anything else is send. In
 * onErrorResponse, 3 is fetch and anything else is send.
 */
public final class AdminChatCallback implements Response.Listener, ResponseCallback, Response.ErrorListener {
    /**
     * Fixed at construction and read on every callback, so one instance serves one request kind
     * for its whole life.
     */
    public final int mode;
    public final AdminChatFragment fragment;

    public AdminChatCallback(AdminChatFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(int state) {
        // Only state 0 acts: it loads messages at once and then starts the periodic refresh; any
        // other state is ignored.
        if (state == 0) {
            this.fragment.loadMessages();
            this.fragment.startAutoRefresh();
        }
    }

    @Override
    public void onResponse(Object result) {
        AdminChatFragment adminChatFragment = this.fragment;
        switch (this.mode) {
            case 0:
                // A delete reply is only logged, never parsed, so any reply body at all leads to a
                // reload of the list from the server.
                String response = (String) result;
                Log.d("AdminChatFragment", "Delete message server response: " + response);
                adminChatFragment.loadMessages();
                break;
            default:
                String responseStr = (String) result;
                Log.d("AdminChatFragment", "Send message response: " + responseStr);
                try {
                    JSONObject json = new JSONObject(responseStr);
                    // getString throws JSONException when status is absent, and so does a reply
                    // that is not JSON; both land in the catch below and show the generic error
                    // toast.
                    String status = json.getString("status");

                    if ("success".equals(status)) {
                        // On success the typed text is cleared and the list is fetched again from
                        // the server rather than appended locally.
                        adminChatFragment.messageInput.setText("");
                        adminChatFragment.loadMessages();
                    } else {
                        // optString does not throw when message is missing, unlike the getString
                        // for status above.
                        Toast.makeText(adminChatFragment.getContext(), "Failed: " + json.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("AdminChatFragment", "Error sending message", e);
                    Toast.makeText(adminChatFragment.getContext(), "Error sending message", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                JSONObject jsonRes = (JSONObject) result;
                ArrayList messageList = adminChatFragment.messageList;
                // 8 is View.GONE; hiding happens before parsing, so the indicator goes away
                // whether the reply succeeds, reports an error or fails to parse.
                adminChatFragment.loadingIndicator.setVisibility(8);

                Log.d("AdminChatFragment", "Fetch messages response: " + jsonRes.toString());

                try {
                    String status = jsonRes.getString("status");
                    if ("success".equals(status)) {
                        JSONArray messagesArray = jsonRes.getJSONArray("messages");

                        ArrayList parsedMessages = new ArrayList();
                        for (int i = 0; i < messagesArray.length(); i++) {
                            JSONObject msgObj = messagesArray.getJSONObject(i);
                            // Each get call throws when its field is missing or of the wrong type,
                            // which abandons the whole batch: the catch shows a toast and the
                            // displayed list stays as it was.
                            int messageId = msgObj.getInt("message_id");
                            int senderId = msgObj.getInt("sender_id");
                            int recipientId = msgObj.getInt("recipient_id");
                            String content = msgObj.getString("content");
                            // The numeric timestamp is kept as its decimal text, e.g. 12345
                            // becomes "12345".
                            String timestamp = String.valueOf(msgObj.getLong("timestamp"));
                            String senderUsername = msgObj.getString("sender_username");
                            int productId = msgObj.optInt("product_id", 0);
                            // Missing product_id and deleted default to 0, so a message without a
                            // deleted flag is kept.
                            int deleted = msgObj.optInt("deleted", 0);

                            ChatMessage msg = new ChatMessage(messageId, senderId, content, timestamp, senderUsername, deleted);

                            // Only a flag of exactly 1 hides a message. Filtering happens before
                            // the sizes and last ids below are taken, so deleted messages never
                            // count toward either.
                            if (deleted != 1) {
                                parsedMessages.add(msg);
                            }
                        }

                        ChatAdapter adapter = adminChatFragment.chatAdapter;
                        int oldSize = adapter.messages.size();
                        int newSize = parsedMessages.size();
                        // An empty list uses 0 as its last id. Example: the adapter holds 5
                        // messages ending at id 40 and the poll returns 5 ending at id 41 (one
                        // deleted, one new); sizes match but ids differ, so the list is replaced.
                        int oldLastId = oldSize == 0 ? 0 : ((ChatMessage) adapter.messages.get(oldSize - 1)).id;
                        int newLastId = newSize == 0 ? 0 : ((ChatMessage) parsedMessages.get(newSize - 1)).id;

                        // Lists and adapter are replaced only when the message count or the newest
                        // message changes, so a deletion and an arrival between two polls still
                        // show.
                        if (newSize != oldSize || newLastId != oldLastId) {
                            // The fragment's list and the adapter's list both receive the same
                            // parsed objects, so the two stay in step.
                            messageList.clear();
                            messageList.addAll(parsedMessages);
                            ArrayList adapterMessages = adapter.messages;
                            adapterMessages.clear();
                            adapterMessages.addAll(parsedMessages);
                            // After the whole-set change notice, a kind 1 DispatchRunnable is
                            // posted to the RecyclerView so the scroll to the last position runs
                            // later on its queue rather than inside this callback.
                            adapter.notifyDataSetChanged();
                            adminChatFragment.recyclerView.post(new DispatchRunnable(1, adminChatFragment));

                            // A notification is raised only when a newer message arrived and it
                            // is from another user.
                            if (newLastId > oldLastId && !parsedMessages.isEmpty()) {
                                ChatMessage lastMsg = (ChatMessage) parsedMessages.get(newSize - 1);
                                if (lastMsg.senderId != MainActivity.userId) {
                                    NotificationHelper.notifyNewMessage(adminChatFragment.getContext());
                                }
                            }
                        }
                    } else {
                        // A non-success status leaves the current list in place and shows the
                        // server's message.
                        Toast.makeText(adminChatFragment.getContext(), "Error: " + jsonRes.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("AdminChatFragment", "Error parsing messages", e);
                    Toast.makeText(adminChatFragment.getContext(), "Error parsing messages", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onErrorResponse(VolleyError event) {
        AdminChatFragment adminChatFragment = this.fragment;
        switch (this.mode) {
            case 3:
                // Fetch failures also hide the loading indicator, so it does not stay visible
                // after a network error.
                adminChatFragment.loadingIndicator.setVisibility(8);
                Log.e("AdminChatFragment", "Error fetching messages", event);
                // getContext returns null once the fragment is detached, so the toast is skipped
                // then.
                if (adminChatFragment.getContext() != null) Toast.makeText(adminChatFragment.getContext(), "Network error fetching messages", Toast.LENGTH_SHORT).show();
                return;
            default:
                Log.e("AdminChatFragment", "Error sending message", event);
                if (adminChatFragment.getContext() != null) Toast.makeText(adminChatFragment.getContext(), "Network error sending message", Toast.LENGTH_SHORT).show();
        }
    }
}
