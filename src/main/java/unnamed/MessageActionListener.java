/*
 * The owner receives the pressed ChatMessage object itself, not its position.
 */
package unnamed;

/**
 * Told by ChatAdapter when the user long-presses a chat message.
 */
public interface MessageActionListener {
    void onMessageLongClick(ChatMessage message);
}
