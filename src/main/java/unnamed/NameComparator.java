/*
 * The null branch comes before the direction is applied, so nameless stores stay after named ones
 * in both A-Z and Z-A order.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders stores by name, A-Z or Z-A, ignoring case. Stores without a name go to the end.
 */
public final class NameComparator implements Comparator<Store> {
    public final boolean ascending;

    public NameComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Store first, Store second) {
        String n1 = first.name;
        String n2 = second.name;
        if (n1 == null || n2 == null) {
            if (n1 == null && n2 == null) return 0;
            // Two nameless stores compare equal; one nameless store sorts after any named one.
            return n1 == null ? 1 : -1;
        }
        int result = n1.compareToIgnoreCase(n2);
        // Negating flips the order. "apple" vs "Banana" is negative ascending and positive
        // descending, since case is ignored.
        return ascending ? result : -result;
    }
}
