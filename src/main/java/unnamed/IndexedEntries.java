/*
 * Sparse map from an int index to an IndexedEntry, with entries created lazily.
 */
package unnamed;

import android.util.SparseArray;

import java.util.Set;

public final class IndexedEntries {
    public SparseArray entries;
    public int nextIndex;
    public Set keys;

    public final IndexedEntry getOrCreateEntry(int i) {
        SparseArray sparseArray = this.entries;
        // entries must already be set. A missing index gets a new empty entry, and later calls
        // return that same entry.
        IndexedEntry entry = (IndexedEntry) sparseArray.get(i);
        if (entry == null) {
            entry = new IndexedEntry();
            sparseArray.put(i, entry);
        }
        return entry;
    }
}
