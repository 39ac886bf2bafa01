/*
 * doWork takes the user id from the input and calls checkNewMessages. That method does a blocking
 * GET through get, parses the JSON and skips any message id not above the stored last-notified id.
 * Each new message goes one of three ways: suppressed while its chat is on screen, shown as a
 * product notification, or shown as an admin notification when it has no product. The highest id
 * seen is written back once after the loop, so the stored value only grows. MainActivity's
 * foreground flag and open-chat fields are read from the worker thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The background message check that MainActivity schedules (unique periodic work
 * "message_worker", every 15 minutes) and MessagePollRunnable runs once per fast poll, with input "user_id".
 * It asks check_new_messages.php for the user's unread messages and posts one notification for
 * each message not notified before; the newest notified message id is kept per user in the
 * "message_prefs" preferences. A message for the product chat that is on screen posts nothing:
 * the screen is told to reload instead (MainActivity.openChatListener).
 */
public final class MessageWorker extends Worker {
    private static final String TAG = "MessageWorker";
    public static final String PREFS_NAME = "message_prefs";
    /**
     * The user id is appended to this prefix, so user 12 uses "last_notified_message_id_12" and
     * each user on the device keeps a separate mark.
     */
    public static final String KEY_LAST_NOTIFIED = "last_notified_message_id_";

    public MessageWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        int userId = getInputData().getInt("user_id", -1);
        // -1 is the default when no input was given; 0 and below are treated as no user.
        if (userId <= 0) {
            Log.w(TAG, "No user to check messages for.");
            return Result.failure();
        }
        Log.d(TAG, "Message check for User_ID: " + userId);
        try {
            checkNewMessages(getApplicationContext(), userId);
            // Success also covers a server refusal, since checkNewMessages returns 0 for it
            // without throwing.
            return Result.success();
        } catch (IOException | JSONException e) {
            // The next poll or period checks again; a retry would hold the unique one-time work.
            Log.e(TAG, "Message check failed", e);
            return Result.failure();
        }
    }

    /**
     * Fetches the unread messages of the user and notifies the new ones. Blocking: runs on the
     * worker's thread. Returns how many messages were new.
     */
    public static int checkNewMessages(Context context, int userId) throws IOException, JSONException {
        // The id goes straight into the query string; it is a positive int here, so it needs no
        // encoding.
        String url = context.getString(R.string.base_url) + "app_v1.0.24_php/check_new_messages.php?user_id=" + userId;
        JSONObject response = new JSONObject(get(url));
        // optBoolean gives false for a missing "success", so an unexpected reply counts as a
        // refusal.
        if (!response.optBoolean("success")) {
            Log.w(TAG, "Server refused the message check: " + response.optString("message"));
            return 0;
        }
        JSONArray messages = response.optJSONArray("messages");
        if (messages == null) {
            return 0;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 0 when nothing is stored yet, so on the first run every message with a positive id
        // counts as new.
        int lastNotified = prefs.getInt(KEY_LAST_NOTIFIED + userId, 0);
        // Starts at the stored value, so an empty list or one with only old messages leaves it
        // unchanged and nothing is written.
        int newest = lastNotified;
        int count = 0;
        NotificationHelper helper = new NotificationHelper(context);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            // A message without "message_id" throws JSONException. That aborts the whole check
            // before the new mark is saved.
            int messageId = message.getInt("message_id");
            // Ids grow with each message, so one stored id marks everything up to it as notified.
            if (messageId <= lastNotified) {
                continue;
            }
            // The maximum is taken rather than the last id, so order does not matter. Ids 8, 10, 9
            // over a stored 7 notify all three and store 10.
            newest = Math.max(newest, messageId);
            count++;
            int productId = message.optInt("product_id", 0);
            int senderId = message.optInt("sender_id", -1);
            String content = message.optString("content");
            // A missing or zero product id marks an admin message.
            if (productId > 0 && isChatOnScreen(productId)) {
                clearForOpenChat(helper, productId);
            } else if (productId > 0) {
                // A missing owner or sender is passed to the helper as -1.
                helper.showProductMessage(productId, message.optInt("product_owner_id", -1), senderId,
                        message.optString("sender_username"), content);
            } else {
                helper.showAdminMessage(content);
            }
        }
        // Written only when something new was seen, so quiet checks do not touch the preferences.
        if (newest != lastNotified) {
            prefs.edit().putInt(KEY_LAST_NOTIFIED + userId, newest).apply();
        }
        Log.d(TAG, count + " new message(s) for User_ID: " + userId);
        return count;
    }

    /** The product chat is open and visible: its screen published itself with this product id. */
    private static boolean isChatOnScreen(int productId) {
        // All three must hold: the app is in the foreground, a chat screen is registered, and that
        // screen shows this product. These statics are written elsewhere and read here off the
        // main thread.
        return MainActivity.appInForeground && MainActivity.openChatListener != null && MainActivity.openChatProductId == productId;
    }

    /** No notification for the chat on screen; the screen reloads and marks it read instead. */
    private static void clearForOpenChat(NotificationHelper helper, final int productId) {
        // Removes any notification already showing for this product, so it does not linger while
        // its chat is open.
        helper.cancel(productId);
        // Captured now, so the posted runnable uses this listener even if the static changes
        // before it runs.
        final ChatNotificationListener listener = MainActivity.openChatListener;
        // Posted to the main looper because the listener touches the screen, while this method
        // runs on the worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNotificationCleared(productId);
            }
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The same 30 s limit as the app's Volley requests.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            // Any status but 200, other 2xx codes included, becomes an IOException and so a failed
            // check.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4 KiB chunks until end of stream. All bytes are then decoded at once as UTF-8,
            // so no multi-byte character is split across chunks.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // disconnect runs on both the success path and the error path.
            connection.disconnect();
        }
    }
}
