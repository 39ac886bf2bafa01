/*
 * Builds the chat list and the input once the view exists. It then loads the messages at once and
 * reloads them every REFRESH_INTERVAL_MS through refreshRunnable on a main-thread handler, until
 * onDestroyView removes it. Replies and failures of the list fetch and of a send go to
 * AdminChatCallback instances, told apart by the kind number they are given, and each receives
 * this fragment. loadMessages and sendMessage both need a context, a request queue and a logged-in
 * user, and do nothing otherwise.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;

/**
 * The chat with the administrator ("Messenger"), opened from a message notification. Messages
 * are fetched from get_admin_messages.php when the view is ready and every 10 s while the view
 * exists; AdminChatCallback handles the replies. Sending posts the kind 0 form of FormRequest
 * to send_message.php; a long press on one of the user's own messages offers to delete it
 * (DialogActionListener kind 0).
 */
public class AdminChatFragment extends BaseFragment implements MessageActionListener {
    private static final String TAG = "AdminChatFragment";
    public static final long REFRESH_INTERVAL_MS = 10000L;

    public RequestQueue requestQueue;
    public RecyclerView recyclerView;
    public ChatAdapter chatAdapter;
    public final ArrayList<ChatMessage> messageList = new ArrayList<>();
    public EditText messageInput;
    public ProgressBar loadingIndicator;
    /**
     * Bound to the main looper, so the reloads run on the UI thread, where views may be touched.
     */
    public final Handler refreshHandler = new Handler(Looper.getMainLooper());

    /** Reloads the messages and posts itself again; removed when the view goes. */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain once the fragment is detached or its view
            // is gone.
            if (!isAdded() || getView() == null) {
                return;
            }
            loadMessages();
            refreshHandler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_admin_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh queue is made for each view; loadMessages and sendMessage return early while it
        // is still null.
        requestQueue = RequestQueueProvider.newRequestQueue(requireContext());
        recyclerView = view.findViewById(R.id.recyclerViewAdminChat);
        messageInput = view.findViewById(R.id.editTextAdminMessage);
        loadingIndicator = view.findViewById(R.id.progressBarAdminChat);
        Button sendButton = view.findViewById(R.id.buttonSendAdminMessage);

        // The adapter keeps the same final messageList instance, so whatever goes into that list
        // shows after a notify; this fragment receives the long presses.
        chatAdapter = new ChatAdapter(messageList, MainActivity.userId, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The newest message sits at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chatAdapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // The screen is ready: load the messages and start the 10 s refresh.
        new AdminChatCallback(this, 2).onStateChanged(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.title_admin_chat), true);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the pending reload before the view is torn down keeps a queued run from firing
        // for a view that no longer exists.
        stopAutoRefresh();
        super.onDestroyView();
    }

    private boolean isLoggedIn() {
        // isLoggedIn is a Boolean that may be null. It is tested for null first so unboxing cannot
        // throw, and a user id of 0 or less counts as logged out.
        return MainActivity.isLoggedIn != null && MainActivity.isLoggedIn && MainActivity.userId > 0;
    }

    public void loadMessages() {
        if (getContext() == null || requestQueue == null) {
            return;
        }
        if (!isLoggedIn()) {
            // When logged out no request is sent, and the indicator is hidden so it doesn't keep
            // spinning.
            loadingIndicator.setVisibility(View.GONE);
            return;
        }
        // Only the first load shows the indicator; the timed reloads run quietly.
        if (messageList.isEmpty()) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        String url = getString(R.string.base_url) + "app_v1.0.24_php/get_admin_messages.php?user_id=" + MainActivity.userId;
        Log.d(TAG, "Fetching messages from: " + url);
        // Kind 2 handles the JSON reply and kind 3 the Volley error.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new AdminChatCallback(this, 2),
                new AdminChatCallback(this, 3));
        requestQueue.add(request);
    }

    public void startAutoRefresh() {
        // Removing first keeps at most one reload pending, so calling this twice doesn't double
        // the refresh rate.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
    }

    public void stopAutoRefresh() {
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    public void sendMessage() {
        if (getContext() == null || requestQueue == null) {
            return;
        }
        if (!isLoggedIn()) {
            Toast.makeText(getContext(), R.string.admin_chat_login_required, Toast.LENGTH_SHORT).show();
            return;
        }
        String content = messageInput.getText().toString().trim();
        // Input that is empty after trimming sends nothing and leaves the field as it is.
        if (content.isEmpty()) {
            return;
        }
        String url = getString(R.string.base_url) + "app_v1.0.24_php/send_message.php";
        Log.d(TAG, "Sending message to: " + url);
        // Kind 0: sender, recipient 0 (the administrator), subject 0, content and title.
        FormRequest request = new FormRequest(this, url, new AdminChatCallback(this, 1), new AdminChatCallback(this, 1), content, 0);
        requestQueue.add(request);
    }

    @Override
    public void onMessageLongClick(ChatMessage message) {
        if (getContext() == null) {
            return;
        }
        // Only the user's own messages can be deleted, and not one already marked deleted.
        if (message.status == 1 || message.senderId != MainActivity.userId) {
            return;
        }
        // Confirming hands the message to DialogActionListener kind 0; cancel has no listener and
        // only closes the dialog.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.admin_chat_delete_title)
                .setMessage(R.string.admin_chat_delete_confirm)
                .setPositiveButton(R.string.admin_chat_delete, new DialogActionListener(this, 0, message))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
