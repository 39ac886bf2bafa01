/*
 * Runs typed or set text through EmojiCompat once it has loaded. While it is loading or not yet
 * started, text is returned unchanged and a FilterReapplier is registered as the init callback.
 * That reapplier is created once and reused. After a failed load, text passes through untouched.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiInputFilter implements InputFilter {

    public final TextView textView;

    public FilterReapplier reapplier;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        TextView textView = this.textView;
        // Layout-editor previews skip EmojiCompat entirely.
        if (textView.isInEditMode()) {
            return source;
        }
        int loadState = EmojiCompat.get().getLoadState();
        if (loadState != EmojiCompat.LOAD_STATE_LOADING) {
            if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                // Setting the view's own current text into an empty view returns it as is, without
                // processing it again.
                if (dend == 0 && dstart == 0 && dest.length() == 0 && source == textView.getText()) {
                    return source;
                }
                if (source == null) {
                    return source;
                }
                // Only the replaced range is processed, so start 2 and end 5 on "abcdef" process
                // "cde".
                if (start != 0 || end != source.length()) {
                    source = source.subSequence(start, end);
                }
                return EmojiCompat.get().process(source, 0, source.length());
            }
            // Any other state here, such as a failed load, returns the text without registering a
            // callback.
            if (loadState != EmojiCompat.LOAD_STATE_DEFAULT) {
                return source;
            }
        }
        // Re-apply the filter once the processor calls back.
        EmojiCompat processor = EmojiCompat.get();
        if (this.reapplier == null) {
            this.reapplier = new FilterReapplier(textView, this);
        }
        processor.registerInitCallback(this.reapplier);
        return source;
    }
}
