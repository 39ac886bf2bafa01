/*
 * handleEmoji is called for each emoji found, with its range and span state, and its boolean tells
 * the processor whether to keep going; getResult is read after processing ends.
 */
package unnamed;

import androidx.emoji2.text.TypefaceEmojiRasterizer;

/**
 * Emoji callback taking a text range from start to end plus span state, as EmojiCompat's
 * processor calls it (its callback interface is private to EmojiCompat).
 */
public interface EmojiProcessCallback {
    Object getResult();

    boolean handleEmoji(CharSequence text, int start, int end, TypefaceEmojiRasterizer spanState);
}
