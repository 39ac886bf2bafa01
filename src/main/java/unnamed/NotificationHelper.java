/*
 * Builds and posts high-priority message notifications that reopen MainActivity with an action and
 * extras, and removes them by id. Callers either use the static notifyNewMessage, which makes a
 * short-lived helper from any context, or hold an instance and call showAdminMessage,
 * showProductMessage or cancel. Both show methods fill an Intent and hand it to post. post creates
 * the channel if needed, wraps the Intent in a PendingIntent keyed by the notification id, and
 * replaces any notification already shown under that id. The helper holds only the application
 * context and the system NotificationManager.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

/**
 * Message notifications on the "messages" channel that MainActivity creates. A product chat
 * notification has the product id as its id (tag null), so a screen can cancel it by product
 * id; the administrator's messages belong to no product and use id 0. A tap opens MainActivity
 * with the action its handleNotificationIntent reads.
 */
public final class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    /** The channel of SystemHelper.createMessagesChannel. */
    public static final String MESSAGES_CHANNEL_ID = "messages";
    /** Product id 0 stands for the administrator's messages. */
    public static final int ADMIN_NOTIFICATION_ID = 0;

    /**
     * The application context, so a helper kept by a screen does not keep that screen's activity
     * alive.
     */
    public final Context context;
    /**
     * May be null when the system returns no notification service; post checks for that before
     * using it.
     */
    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A new message in the admin chat, from AdminChatCallback: the notification opens Messenger. */
    public static void notifyNewMessage(Context context) {
        // The callback may run after the fragment has left its activity.
        if (context == null) {
            return;
        }
        // A fresh helper per call; nothing is kept between notifications.
        NotificationHelper helper = new NotificationHelper(context);
        helper.showAdminMessage(context.getString(R.string.notification_admin_text));
    }

    /** A message from the administrator (product 0); the tap opens the admin chat. */
    public void showAdminMessage(String content) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("OPEN_MESSENGER");
        post(ADMIN_NOTIFICATION_ID, context.getString(R.string.notification_admin_title), content, intent);
    }

    /**
     * A message about a product; the tap opens the product's chat with the sender, who is the
     * chat partner both for the owner (a buyer wrote) and for a buyer (the owner wrote).
     */
    public void showProductMessage(int productId, int ownerId, int senderId, String senderUsername, String content) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("OPEN_PRODUCT_DETAIL_ROOM_CHAT");
        // The product id travels as a String while the user ids are ints, so the reader must use
        // matching getters (getStringExtra and getIntExtra) to get them back.
        intent.putExtra("subject_id", String.valueOf(productId));
        intent.putExtra("owner_id", ownerId);
        intent.putExtra("sender_id", senderId);
        // The same sender id goes under both keys, so a reader that looks for either key finds the
        // chat partner.
        intent.putExtra("other_user_id", senderId);
        // Posting under the product id replaces an earlier notification of the same product, so
        // one product chat shows only its latest message.
        post(productId, context.getString(R.string.notification_message_title, senderUsername), content, intent);
    }

    /** Removes the notification of a product chat (or of the admin chat for id 0). */
    public void cancel(int notificationId) {
        // The null tag matches the null tag that post uses, so the id alone identifies the
        // notification.
        manager.cancel(null, notificationId);
    }

    private void post(int notificationId, String title, String text, Intent intent) {
        if (manager == null) {
            Log.w(TAG, "No notification service.");
            return;
        }
        // On API 26 and later a notification is not shown unless its channel exists, so the
        // channel is checked before every post.
        ensureChannel();
        // SINGLE_TOP: a running MainActivity gets the intent in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // One request code per notification id, so each notification keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // PRIORITY_HIGH matters on devices before API 26; from API 26 the channel's importance
        // decides how the notification appears. BigTextStyle lets the expanded notification show
        // the whole message, which the one-line content text cuts off. setAutoCancel removes the
        // notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MESSAGES_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_message)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Uses the same id and null tag as cancel. A second message about product 42 replaces the
        // shown notification, and because its PendingIntent has request code 42 and
        // FLAG_UPDATE_CURRENT, a tap then carries the newer extras.
        manager.notify(null, notificationId, builder.build());
        Log.d(TAG, "Notification " + notificationId + " posted: " + title);
    }

    /** The worker may run before MainActivity has ever created the channel. */
    private void ensureChannel() {
        // Channels exist only from API 26 (O), so older devices skip this. Checking first means
        // the channel is built and registered only when it is still missing, for example on the
        // first post before MainActivity has made it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(MESSAGES_CHANNEL_ID) == null) {
            // The description and badge are set on the object before registration, because
            // createNotificationChannel registers the channel as it is at that moment.
            NotificationChannel channel = SystemHelper.createMessagesChannel();
            SystemHelper.setMessagesChannelDescription(channel);
            SystemHelper.enableBadge(channel);
            manager.createNotificationChannel(channel);
        }
    }
}
