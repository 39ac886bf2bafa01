/*
 * Moves an end-icon holder's listeners onto the EditText of a TextInputLayout. The text watcher
 * leaves the previous field, along with the focus listener if the delegate still owns it. The
 * watcher is then added to the new field, and the delegate is notified and reapplied.
 */
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class EditTextAttacher {
    public final EndIconHolder holder;

    public EditTextAttacher(EndIconHolder endIconHolder) {
        this.holder = endIconHolder;
    }

    public final void attachEditText(TextInputLayout textInputLayout) {
        EndIconHolder endIconHolder = this.holder;
        TextWatcherDispatcher textWatcherDispatcher = endIconHolder.textWatcher;
        // When the same field is already attached nothing happens, so the watcher is never added
        // twice.
        if (endIconHolder.editText == textInputLayout.getEditText()) {
            return;
        }
        TextView previous = endIconHolder.editText;
        if (previous != null) {
            previous.removeTextChangedListener(textWatcherDispatcher);
            // The focus listener is cleared only when it is the delegate's own, so a listener set
            // elsewhere is kept.
            if (endIconHolder.editText.getOnFocusChangeListener() == endIconHolder.getDelegate().getFocusListener()) {
                endIconHolder.editText.setOnFocusChangeListener(null);
            }
        }
        EditText attached = textInputLayout.getEditText();
        endIconHolder.editText = attached;
        // A layout without an EditText leaves editText null, but the delegate is still notified
        // below.
        if (attached != null) {
            attached.addTextChangedListener(textWatcherDispatcher);
        }
        endIconHolder.getDelegate().onEditTextAttached(endIconHolder.editText);
        endIconHolder.updateDelegate(endIconHolder.getDelegate());
    }
}
