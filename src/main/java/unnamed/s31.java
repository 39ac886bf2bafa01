/*
 * Wraps one insertion-ordered LinkedHashMap that is used two ways: a files zn0 migrations by their
 * a value into TreeMaps keyed by b, while b, c and d treat the map as a TableKey-to-TableEntry
 * registry with remove, bulk remove and get-or-create.
 */
package unnamed;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class s31 {
    public final LinkedHashMap a;

    public s31(int i) {

        // Both branches build the same empty map, so i leaves no mark on state.
        switch (i) {

            default:

                a = new LinkedHashMap();

                break;

            case 1:

                a = new LinkedHashMap();

                break;

        }

    }

    public void a(zn0 migration) {

        migration.getClass();

        int i = migration.a;

        int i2 = migration.b;

        // The int is boxed to an Integer, which is the outer map's key.
        final Object obj = i;

        Object treeMap = this.a.get(obj);

        if (treeMap == null) {

            treeMap = new TreeMap();

            this.a.put(obj, treeMap);

        }

        final TreeMap treeMap2 = (TreeMap)treeMap;

        // A second migration with the same a and b replaces the first, after a warning under tag
        // ROOM.
        if (treeMap2.containsKey(i2)) {

            Log.w("ROOM", "Overriding migration " + treeMap2.get(i2) + " with " + migration);

        }

        treeMap2.put(i2, migration);

    }

    public TableEntry b(final TableKey key) {
        key.getClass();
        return (TableEntry) a.remove(key);
    }

    public List c(String str) {
        str.getClass();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        LinkedHashMap linkedHashMap2 = this.a;
        // Matches are copied first and removed in a second pass, because removing inside this loop
        // would throw ConcurrentModificationException.
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap2.entrySet()) {
            if (HeaderValidator.c(((TableKey) entry.getKey()).a, str)) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        Iterator it = linkedHashMap.keySet().iterator();
        while (it.hasNext()) {
            linkedHashMap2.remove((TableKey) it.next());
        }
        return cj.N(linkedHashMap.values());
    }

    public TableEntry d(TableKey key) {
        LinkedHashMap linkedHashMap = a;
        Object obj = linkedHashMap.get(key);
        // A missing key gets a new TableEntry stored under it, so later calls with an equal key
        // return that same entry.
        if (obj == null) {
            obj = new TableEntry(key);
            linkedHashMap.put(key, obj);
        }
        return (TableEntry) obj;
    }
}
