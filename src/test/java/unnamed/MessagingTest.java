/*
 * Checks how new chat messages reach the user and how the chats behave, against a stub server that
 * also holds the messages. Messages from other users are injected over HTTP with sendMessage. They
 * are then found either by the WorkManager jobs, driven by the test driver, or by loops on the
 * main looper, driven by advancing its clock. Results are read from the shadow
 * NotificationManager, the chat adapters and the server's own message list, which is guarded by
 * the server object's lock. The controller field keeps the running activity so tests can deliver
 * new intents or destroy and relaunch it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppTestSupport.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Message polling, notification taps and the chat with the administrator (user 0 on the stub server). */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * The stub server's message list is read and changed directly, always under a lock on this
     * object.
     */
    private StubServer server;
    private Context ctx;
    /**
     * The controller is set by launchAs and replaced when a test relaunches the activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(8089);
        ctx = RuntimeEnvironment.getApplication();
        // Statics and the "MyPrefs" preferences are reset so no login from an earlier test
        // survives. WorkManager is initialised for tests before any activity can ask for its
        // instance.
        resetStatics();
        ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        initWorkManager(ctx);
    }

    /**
     * A buyer's message is found by the periodic "message_worker" as WorkManager runs it, an
     * administrator's message by the in-app loop; each posts one notification on the messages
     * channel. Logging out cancels the worker.
     */
    @Test
    public void workerAndLoopNotifyNewMessages() throws Exception {
        MainActivity activity = launchAs(4, "nadia");
        WorkManager workManager = WorkManager.getInstance(ctx);
        // The one-time check runs at launch. No message is waiting for user 4 yet, so it must
        // finish without posting anything.
        waitFor(() -> state(workManager, "message_check_now") == WorkInfo.State.SUCCEEDED);
        assertEquals(0, notifications().size());
        // The periodic job is the only entry under its unique name, and between runs it waits as
        // ENQUEUED.
        WorkInfo periodic = workManager.getWorkInfosForUniqueWork("message_worker").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, periodic.getState());

        // amina asks nadia about her product 103; the worker's next period finds it.
        String question = "Is the 103 still for sale? " + System.nanoTime();
        sendMessage(3, 4, 103, question);
        // The test driver marks the period as elapsed, so the periodic job runs once now instead
        // of after its real interval.
        WorkManagerTestInitHelper.getTestDriver(ctx).setPeriodDelayMet(periodic.getId());
        waitFor(() -> notifications().size() == 1);
        // Product chat notifications are looked up by the product id; the question for product 103
        // is found under id 103.
        Notification product = notification(103);
        assertEquals(NotificationHelper.MESSAGES_CHANNEL_ID, product.getChannelId());
        assertEquals(question, product.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After the run the periodic job goes back to waiting for its next period, rather than
        // ending.
        assertEquals(WorkInfo.State.ENQUEUED, state(workManager, "message_worker"));

        // The administrator writes; the in-app loop's next round finds it, the old one stays notified once.
        String news = "Your store is verified " + System.nanoTime();
        sendMessage(0, 4, 0, news);
        // Advancing the main looper's clock by one poll interval runs the in-app loop's next
        // round, which fetches the administrator's message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.pollIntervalMs));
        waitFor(() -> notifications().size() == 2);
        assertEquals(WorkInfo.State.SUCCEEDED, state(workManager, "message_check_now"));
        assertEquals(news, notification(NotificationHelper.ADMIN_NOTIFICATION_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The earlier notification still carries the same text, so the new round did not post the
        // product message again.
        assertEquals(question, notification(103).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Log out: the worker is cancelled and the loop stops.
        MainActivity.isLoggedIn = false;
        activity.cancelPolling();
        assertEquals(WorkInfo.State.CANCELLED, state(workManager, "message_worker"));
        assertFalse(activity.fastPollingActive);
        sendMessage(0, 4, 0, "After logout " + System.nanoTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.pollIntervalMs));
        // The administrator notification still shows the earlier text, so no round ran after
        // logout to pick up the new message.
        assertEquals(news, notification(NotificationHelper.ADMIN_NOTIFICATION_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * Tapping a product chat notification opens the product's chat with the buyer who wrote;
     * tapping the administrator's notification, with the app closed, opens the administrator chat.
     */
    @Test
    public void tappedNotificationsOpenTheirChats() throws Exception {
        String question = "Does the phone come with a charger? " + System.nanoTime();
        // Both messages are sent before launch, so the first check after login must find and
        // notify both.
        sendMessage(3, 2, 101, question);
        String news = "Welcome, karim " + System.nanoTime();
        sendMessage(0, 2, 0, news);
        MainActivity activity = launchAs(2, "karim");
        waitFor(() -> notification(101) != null && notification(NotificationHelper.ADMIN_NOTIFICATION_ID) != null);
        assertEquals(question, notification(101).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The app is open: the tap's intent arrives as a new intent.
        controller.newIntent(tap(notification(101)));
        ProductDetailsFragment details = waitForScreen(activity, ProductDetailsFragment.class);
        assertEquals(101, details.productId);
        assertEquals(3, details.otherUserId);
        waitFor(() -> details.chatAdapter != null && contents(details.chatAdapter).contains(question));

        // The app is closed: the tap starts it with the intent.
        Intent adminTap = tap(notification(NotificationHelper.ADMIN_NOTIFICATION_ID));
        // The first activity is fully torn down, and a fresh one is started with the saved admin
        // intent, like a tap with the app closed.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, adminTap).setup();
        AdminChatFragment chat = waitForScreen(controller.get(), AdminChatFragment.class);
        waitFor(() -> chat.chatAdapter != null && contents(chat.chatAdapter).contains(news));
        // Once it has handled the intent, the activity has cleared its action.
        assertNull(controller.get().getIntent().getAction());
    }

    /** The administrator chat lists the messages with their times, sends one the server stores, deletes one, refreshes every 10 s. */
    @Test
    public void adminChatListsSendsDeletesAndRefreshes() throws Exception {
        MainActivity activity = launchAs(3, "amina");
        activity.findViewById(R.id.menu_profile).performClick();
        ProfileFragment profile = waitForScreen(activity, ProfileFragment.class);
        profile.requireView().findViewById(R.id.messagesButton).performClick();
        AdminChatFragment chat = waitForScreen(activity, AdminChatFragment.class);
        // Waiting for the welcome message means the first load has finished, so the loading
        // indicator must already be hidden.
        waitFor(() -> contents(chat.chatAdapter).contains("Welcome to Pelvalix!"));
        assertEquals(View.GONE, chat.loadingIndicator.getVisibility());
        // The server gives the time in epoch seconds; it shows as a date and time.
        waitFor(() -> chat.recyclerView.findViewHolderForAdapterPosition(0) != null);
        assertEquals("2026-12-14 09:00:00", ((ChatAdapter.MessageViewHolder) chat.recyclerView
                .findViewHolderForAdapterPosition(0)).timeText.getText().toString());

        // Send: the server stores it for the administrator and the list shows it.
        String text = "How do I open a store? " + System.nanoTime();
        chat.messageInput.setText(text);
        chat.requireView().findViewById(R.id.buttonSendAdminMessage).performClick();
        waitFor(() -> contents(chat.chatAdapter).contains(text));
        // A successful send empties the input field.
        assertEquals("", chat.messageInput.getText().toString());
        // The server copy shows who sent it and that it went to the administrator: recipient 0,
        // product 0.
        JSONObject stored = serverMessage(text);
        assertEquals(3, stored.getInt("sender_id"));
        assertEquals(0, stored.getInt("recipient_id"));
        assertEquals(0, stored.getInt("product_id"));

        // Delete it: long press on its row, then the dialog's delete button.
        int row = contents(chat.chatAdapter).indexOf(text);
        // The list is scrolled first, because findViewHolderForAdapterPosition returns null for
        // rows that are not bound.
        chat.recyclerView.scrollToPosition(row);
        waitFor(() -> chat.recyclerView.findViewHolderForAdapterPosition(row) != null);
        chat.recyclerView.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        // Idling lets the long press show its dialog before the positive button is clicked.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !contents(chat.chatAdapter).contains(text));
        assertNull(findServerMessage(text));

        // The administrator answers; the 10 s refresh shows it without any tap.
        String answer = "From My store, tap Create. " + System.nanoTime();
        sendMessage(0, 3, 0, answer);
        // Advancing the clock by one refresh interval runs the chat's periodic reload without any
        // user action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdminChatFragment.REFRESH_INTERVAL_MS));
        waitFor(() -> contents(chat.chatAdapter).contains(answer));
        // The newest message is the last row.
        assertEquals(answer, contents(chat.chatAdapter).get(chat.chatAdapter.getItemCount() - 1));
        assertNotNull(notification(NotificationHelper.ADMIN_NOTIFICATION_ID));

        // Between two refreshes the administrator deletes that answer and writes another: the count stays, the new one shows.
        synchronized (server) {
            server.messages.remove(serverMessage(answer));
        }
        String second = "Or from the shortcut on Home. " + System.nanoTime();
        sendMessage(0, 3, 0, second);
        // All notifications are cleared, so the assertNotNull below can only pass on a
        // notification posted for the second answer.
        ctx.getSystemService(NotificationManager.class).cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdminChatFragment.REFRESH_INTERVAL_MS));
        waitFor(() -> contents(chat.chatAdapter).contains(second));
        // One message removed and one added leave the count unchanged, yet the refreshed list must
        // drop the deleted answer and show the new one.
        assertFalse(contents(chat.chatAdapter).contains(answer));
        assertNotNull(notification(NotificationHelper.ADMIN_NOTIFICATION_ID));
    }

    // ==================== Helpers ====================

    /** A logged-in start: the saved login SessionManager.load reads. */
    private MainActivity launchAs(int userId, String username) {
        controller = AppTestSupport.launchAs(ctx, userId, username);
        return controller.get();
    }

    /** Another user (or the administrator, 0) sends a message through send_message.php. */
    private void sendMessage(int senderId, int recipientId, int productId, String content) throws Exception {
        // Only the content is URL-encoded. The ids are plain ints, and the content can hold
        // spaces, commas and question marks.
        String form = "sender_id=" + senderId + "&recipient_id=" + recipientId + "&product_id=" + productId
                + "&content=" + URLEncoder.encode(content, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl + "app_v1.0.24_php/send_message.php").openConnection();
        // Turning on output makes HttpURLConnection send the form as a POST body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failed request fails the test before
        // the status check.
        JSONObject reply = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("success", reply.getString("status"));
    }

    private List<Notification> notifications() {
        return shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Notification notification(int id) {
        // Notifications are posted without a tag, so they are looked up with a null tag and the
        // id.
        return shadowOf(ctx.getSystemService(NotificationManager.class)).getNotification(null, id);
    }

    /** What a tap hands to MainActivity: the notification's content intent. */
    private static Intent tap(Notification notification) {
        assertNotNull(notification.contentIntent);
        // The shadow hands back the Intent wrapped in the PendingIntent, which is what the system
        // would deliver on a tap.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static WorkInfo.State state(WorkManager workManager, String uniqueName) {
        try {
            List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork(uniqueName).get();
            // The last entry is the newest work under the name. An empty list gives null, so
            // callers can compare before anything is enqueued.
            return infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
        } catch (Exception e) {
            // Checked exceptions from the future are rethrown as AssertionError, so lambdas passed
            // to waitFor can call this helper.
            throw new AssertionError(e);
        }
    }

    private static List<String> contents(ChatAdapter adapter) {
        List<String> list = new ArrayList<>();
        // The contents follow the adapter's order, so an index in this list is an adapter
        // position.
        for (ChatMessage message : adapter.messages) list.add(message.content);
        return list;
    }

    private JSONObject findServerMessage(String content) {
        synchronized (server) {
            for (JSONObject message : server.messages) {
                // The first stored message with exactly this content is returned. Tests append
                // System.nanoTime to their texts, so each one matches a single message.
                if (content.equals(message.optString("content"))) return message;
            }
        }
        // Null means the server no longer holds the message, which the delete check relies on.
        return null;
    }

    private JSONObject serverMessage(String content) {
        JSONObject message = findServerMessage(content);
        // The failure message names the missing content.
        assertNotNull("no message " + content, message);
        return message;
    }
}
