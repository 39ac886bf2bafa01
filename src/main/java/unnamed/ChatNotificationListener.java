/*
 * Only the screen currently stored in MainActivity.openChatListener receives this single callback,
 * so a chat that is not showing gets no reload signal.
 */
package unnamed;

/**
 * The screen that is showing a chat, published in MainActivity.openChatListener while it is resumed.
 * The message poller calls it with the id of a notification it cleared (for a product chat, the
 * product id), so the screen can reload its messages.
 */
public interface ChatNotificationListener {
    void onNotificationCleared(int notificationId);
}
