/*
 * Comparator for many unrelated element types, chosen by type at construction; each case casts
 * both arguments to its own type. Cases cover int arrays by first element, byte arrays by length,
 * strings from index 4, views by descending Z, prefetch tasks, ordered items, entries and records
 * by key, files by modification time, and Scopes by their f field.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Scope;

import java.io.File;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

public final class ItemComparator implements Comparator {
    /**
     * Shared instance ordering Scopes by f; type 11 and the default case compare the same way.
     */
    public static final ItemComparator scopeOrder = new ItemComparator(11);
    public final int type;

    public ItemComparator(int i) {
        this.type = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int type = this.type;
        int result = 1;
        switch (type) {
            case 0: {
                int[] first = (int[]) obj;
                int[] second = (int[]) obj2;
                return first[0] - second[0];
            }
            case 1: {
                byte[] first = (byte[]) obj;
                byte[] second = (byte[]) obj2;
                return first.length - second.length;
            }
            case 2: {
                String first = (String) obj;
                String second = (String) obj2;
                int min = Math.min(first.length(), second.length());
                // The first four characters are not compared
                int index = 4;
                // A tie on all compared characters puts the shorter string first: "abcdX" vs
                // "abcdXY" gives -1, and "abcdX" vs "wxyzA" gives 1 because 'X' is above 'A'.
                while (index < min) {
                    char char1 = first.charAt(index);
                    char char2 = second.charAt(index);
                    if (char1 == char2) {
                        index++;
                        continue;
                    }
                    if (HeaderValidator.compare(char1, char2) >= 0) {
                        return result;
                    }
                    return -1;
                }
                int length = first.length();
                int length2 = second.length();
                if (length == length2) {
                    return 0;
                }
                if (length >= length2) {
                    return result;
                }
                return -1;
            }
            case 3: {
                View first = (View) obj;
                View second = (View) obj2;
                WeakHashMap animatorMap = ViewHelper.animatorMap;
                float z = ElevationHelper.getZ(first);
                float z2 = ElevationHelper.getZ(second);
                // Higher Z sorts first: Z values 4 and 2 give -1, so the view with Z 4 comes
                // before the one with Z 2.
                if (z > z2) {
                    result = -1;
                } else if (!(z < z2)) {
                    result = 0;
                }
                return result;
            }
            case 4: {
                PrefetchTask first = (PrefetchTask) obj;
                PrefetchTask second = (PrefetchTask) obj2;
                RecyclerView recyclerView = first.recyclerView;
                // Tasks with a RecyclerView come before tasks without one, then immediate tasks
                // before others, then higher velocity first, then smaller distance first.
                if ((recyclerView == null) != (second.recyclerView == null)) {
                    if (recyclerView == null) {
                        return result;
                    }
                } else {
                    boolean immediate = first.immediate;
                    if (immediate == second.immediate) {
                        result = second.velocity - first.velocity;
                        if (result != 0) {
                            return result;
                        }
                        result = first.distance - second.distance;
                        if (result != 0) {
                            return result;
                        }
                        return 0;
                    }
                    if (!immediate) {
                        return result;
                    }
                }
                return -1;
            }
            case 5: {
                OrderedItem first = (OrderedItem) obj;
                OrderedItem second = (OrderedItem) obj2;
                return first.order - second.order;
            }
            case 6:
                return CompareUtils.compareValues((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 7:
                return CompareUtils.compareValues((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 8:
                return CompareUtils.compareValues(((KeyedEntry) obj).key, ((KeyedEntry) obj2).key);
            case 9:
                return CompareUtils.compareValues(((KeyedRecord) obj).key, ((KeyedRecord) obj2).key);
            case 10: {
                File file = (File) obj;
                File file2 = (File) obj2;
                // Oldest file first, by lastModified ascending.
                return Long.valueOf(file.lastModified()).compareTo(Long.valueOf(file2.lastModified()));
            }
            case 11: {
                Scope scope = (Scope) obj2;
                return ((Scope) obj).f.compareTo(scope.f);
            }
            default: {
                Scope scope = (Scope) obj;
                Scope scope2 = (Scope) obj2;
                return scope.f.compareTo(scope2.f);
            }
        }
    }
}
