/*
 * Keeps only a weak reference to an EditText and, when ready, passes it to
 * EditTextProcessor.process with 1, or null if it has been collected.
 */
package unnamed;

import android.widget.EditText;

import java.lang.ref.WeakReference;

public final class WeakEditTextUpdater extends ReadyCallback {
    public final WeakReference textViewRef;

    public WeakEditTextUpdater(EditText text) {
        this.textViewRef = new WeakReference<>(text);
    }

    @Override
    public final void onReady() {
        EditText text = (EditText) this.textViewRef.get();
        EditTextProcessor.process(text, 1);
    }
}
