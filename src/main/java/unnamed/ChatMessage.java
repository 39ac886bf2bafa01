/*
 * Immutable value read by ChatAdapter for display and by the delete code, which sends id as
 * message_id.
 */
package unnamed;

/**
 * One chat message as the server lists it. status 1 marks a deleted message; such a message can
 * not be deleted again.
 */
public final class ChatMessage {
    public final int id;
    public final int senderId;
    public final String content;
    /**
     * Kept as the server's string; ChatAdapter converts it only when it is all digits.
     */
    public final String timestamp;
    public final String senderUsername;
    public final int status;

    public ChatMessage(int id, int senderId, String content, String timestamp, String senderUsername, int status) {
        this.id = id;
        this.senderId = senderId;
        this.content = content;
        this.timestamp = timestamp;
        this.senderUsername = senderUsername;
        this.status = status;
    }
}
