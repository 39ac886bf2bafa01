/*
 * One row layout serves every message, and onBindViewHolder decides per message whether it belongs
 * to currentUserId, then sets gravity, colour, sender label, body and time to match. Because
 * binding reads currentUserId each time, changing it and notifying redraws which side each bubble
 * sits on. A time made only of digits, such as 90, is read as seconds, turned into 90000 ms and
 * formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone. Anything else, including an
 * empty string, is shown unchanged.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chat bubbles: the current user's messages on the end side, the others' on the start side, each
 * with sender, text and time. The adapter keeps its own copy of the list it was given; callers
 * change messages and then notify. A long press is passed to the listener, when there is one.
 */
public final class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {
    public final ArrayList<ChatMessage> messages;
    /** Whose messages are "You"; a login from a product chat's prompt changes it. */
    public int currentUserId;
    public final MessageActionListener listener;

    public ChatAdapter(List<ChatMessage> messages, int currentUserId, MessageActionListener listener) {
        this.messages = new ArrayList<>(messages);
        this.currentUserId = currentUserId;
        this.listener = listener;
    }

    public static final class MessageViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout bubble;
        public final TextView senderText;
        public final TextView contentText;
        public final TextView timeText;

        public MessageViewHolder(View view) {
            super(view);
            bubble = view.findViewById(R.id.layoutMessageBubble);
            senderText = view.findViewById(R.id.textViewMessageSender);
            contentText = view.findViewById(R.id.textViewMessageContent);
            timeText = view.findViewById(R.id.textViewMessageTime);
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final ChatMessage message = messages.get(position);
        // The comparison happens at bind time, so after currentUserId changes, a notify moves
        // earlier messages to the right side.
        boolean mine = message.senderId == currentUserId;
        // The params are edited in place. Every branch below sets gravity, colour and typeface,
        // because a recycled holder keeps whatever the previous message set.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubble.getLayoutParams();
        params.gravity = mine ? Gravity.END : Gravity.START;
        holder.bubble.setLayoutParams(params);
        holder.bubble.setBackgroundColor(holder.itemView.getContext().getColor(mine ? R.color.chat_bubble_mine : R.color.chat_bubble_other));
        holder.senderText.setText(mine ? holder.itemView.getContext().getString(R.string.chat_sender_you) : message.senderUsername);
        // A deleted message keeps its place in the thread, with a note instead of its text.
        if (message.status == 1) {
            holder.contentText.setText(R.string.chat_message_deleted);
            holder.contentText.setTypeface(null, Typeface.ITALIC);
        } else {
            holder.contentText.setText(message.content);
            holder.contentText.setTypeface(null, Typeface.NORMAL);
        }
        // The administrator chat's times come as epoch seconds; they show as the product chat's do.
        holder.timeText.setText(message.timestamp.matches("\\d+")
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(Long.parseLong(message.timestamp) * 1000))
                : message.timestamp);
        // A fresh listener is set on each bind so that a recycled row's long press refers to the
        // message now bound, not an earlier one.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when no listener was given.
                if (listener == null) {
                    return false;
                }
                listener.onMessageLongClick(message);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
