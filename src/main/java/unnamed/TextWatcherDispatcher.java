package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.SearchView;

/**
 * kind 0 forwards before and after changes to an EndIconHolder's watcher. kind 1 filters an
 * ArrayAdapter, and any other kind treats the target as a SearchView.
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
        EndIconHolder endIconHolder = (EndIconHolder)this.target;
        endIconHolder.getWatcher().afterChanged();
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        if(this.kind != 0) {
            return;
        }
        EndIconHolder endIconHolder = (EndIconHolder)this.target;
        endIconHolder.getWatcher().beforeChanged();
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        int kind = this.kind;
        Object target = this.target;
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
                boolean empty = TextUtils.isEmpty(searchView.e0 = searchView.t.getText());
                searchView.u(!empty);
                boolean c0 = searchView.c0;
                // 8 is View.GONE and 0 is View.VISIBLE. A becomes visible only when c0 is set, S
                // is clear and the query is empty, and y is then hidden.
                int visibility = 8;
                if(c0 && !searchView.S && empty) {
                    searchView.y.setVisibility(8);
                    visibility = 0;
                }
                searchView.A.setVisibility(visibility);
                searchView.q();
                searchView.t();
                // Compares against the previous text before d0 is overwritten below.
                if(searchView.O != null && !TextUtils.equals(text, searchView.d0)) {
                    text.toString();
                    searchView.O.getClass();
                }
                // Recorded after the comparison, so the next call compares against this change.
                searchView.d0 = text.toString();
                return;
            }
        }
    }
}
