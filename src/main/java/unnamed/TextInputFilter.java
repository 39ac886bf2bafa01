package unnamed;

import androidx.emoji2.text.TypefaceEmojiRasterizer;

/**
 * Filter callback taking a text range from start to end plus span state.
 */
public interface TextInputFilter {
    Object getValue();

    boolean filter(CharSequence text, int start, int end, TypefaceEmojiRasterizer spanState);
}
