/*
 * Reprocesses a TextView's current text through EmojiCompat when EmojiCompat reports that
 * initialization has finished. The view and its EmojiInputFilter are held through weak references,
 * so this callback keeps neither alive, and onInitialized does nothing once either has been
 * collected. It acts only while that filter is still installed and the view is attached to a
 * window. It writes the text back only when processing produced a new object, and afterwards it
 * restores the cursor or selection.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class FilterReapplier extends androidx.emoji2.text.EmojiCompat.InitCallback {
    /**
     * get() returns null once the view has been garbage collected, which ends onInitialized
     * without effect; the same holds for filterRef.
     */
    public final WeakReference textViewRef;
    public final WeakReference filterRef;

    public FilterReapplier(TextView textView, EmojiInputFilter emojiInputFilter) {
        this.textViewRef = new WeakReference(textView);
        this.filterRef = new WeakReference(emojiInputFilter);
    }

    @Override
    public final void onInitialized() {
        TextView textView = (TextView)this.textViewRef.get();
        InputFilter inputFilter = (InputFilter)this.filterRef.get();
        if(inputFilter != null && textView != null) {
            InputFilter[] filters = textView.getFilters();
            if(filters != null) {
                // Only reprocess when this filter is still installed on the view
                for(int i = 0; true; ++i) {
                    if(i >= filters.length) {
                        return;
                    }
                    // The filter is matched by identity, not equals, so only this exact filter
                    // instance counts.
                    if(filters[i] == inputFilter) {
                        break;
                    }
                }
                if(!textView.isAttachedToWindow()) {
                    return;
                }
                CharSequence text = textView.getText();
                // A null text is processed over the empty range 0 to 0.
                CharSequence processed = androidx.emoji2.text.EmojiCompat.get().process(text, 0, (text == null ? 0 : text.length()));
                // process returns the same instance when it had nothing to replace, so this
                // identity check skips a needless setText.
                if(text == processed) {
                    return;
                }
                // The selection is read before setText and applied back to processed afterwards; a
                // side with no selection reads as -1. For example, start 3 and end 7 restore the
                // range 3 to 7, while start 3 and end -1 put the cursor at 3.
                int selectionStart = Selection.getSelectionStart(processed);
                int selectionEnd = Selection.getSelectionEnd(processed);
                textView.setText(processed);
                if(processed instanceof Spannable) {
                    if(selectionStart >= 0 && selectionEnd >= 0) {
                        Selection.setSelection(((Spannable)processed), selectionStart, selectionEnd);
                        return;
                    }
                    if(selectionStart >= 0) {
                        Selection.setSelection(((Spannable)processed), selectionStart);
                        return;
                    }
                    if(selectionEnd >= 0) {
                        Selection.setSelection(((Spannable)processed), selectionEnd);
                    }
                }
            }
        }
    }
}
