package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * kind 0 lets a TextInputLayout's end icon follow the text. kind 1 filters an ArrayAdapter, and
 * any other kind treats the target as a SearchView.
 */
public final class TextWatcherDispatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public TextWatcherDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void afterTextChangedFilter(Editable editable) {}

    private final void afterTextChangedSearch(Editable editable) {}

    private final void beforeTextChangedFilter(int start, int count, int after, CharSequence text) {}

    private final void beforeTextChangedSearch(int start, int count, int after, CharSequence text) {}

    private final void onTextChangedEndIcon(int start, int before, int count, CharSequence text) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only kind 0 reacts to afterTextChanged; kind 0 ignores onTextChanged.
        if(this.kind != 0) {
            return;
        }
        // The end-icon delegate that reacts to the text is package-private in Material; refreshing
        // the end icon's state is the public way to let it follow the text.
        ((TextInputLayout)this.target).refreshEndIconDrawableState();
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        if(this.kind != 0) {
            return;
        }
        ((TextInputLayout)this.target).refreshEndIconDrawableState();
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch(kind) {
            case 0: {
                break;
            }
            case 1: {
                ((ArrayAdapter)target).getFilter().filter(text);
                break;
            }
            default: {
                SearchView searchView = (SearchView)target;
                // The SearchView's own query field and its button updates are private. getQuery
                // reads the same text, and setting the submit flag to its current value makes the
                // SearchView update its submit, close and submit-area views for it.
                boolean empty = TextUtils.isEmpty(searchView.getQuery());
                searchView.setSubmitButtonEnabled(searchView.isSubmitButtonEnabled());
                View goButton = searchView.findViewById(androidx.appcompat.R.id.search_go_btn);
                View voiceButton = searchView.findViewById(androidx.appcompat.R.id.search_voice_btn);
                // The voice-search flag is private too: a voice button on screen counts as enabled.
                boolean voiceEnabled = voiceButton.getVisibility() == View.VISIBLE;
                // The voice button stays visible only when voice search is on, the view is expanded and
                // the query is empty; the go button is then hidden.
                int visibility = View.GONE;
                if(voiceEnabled && !searchView.isIconified() && empty) {
                    goButton.setVisibility(View.GONE);
                    visibility = View.VISIBLE;
                }
                voiceButton.setVisibility(visibility);
                // The query listener and the previous query are private as well: the SearchView
                // reports the change to its OnQueryTextListener itself.
                return;
            }
        }
    }
}
