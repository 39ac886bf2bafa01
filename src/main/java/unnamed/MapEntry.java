/*
 * Live entry over one slot of an ArrayBackedMap's parallel key and value arrays. It records the
 * map's modCount at creation and checks it on every read or write. Using the entry after modCount
 * changes therefore throws ConcurrentModificationException. setValue writes straight into the
 * map's values array.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

public final class MapEntry implements Map.Entry {
    public final ArrayBackedMap map;
    public final int index;
    public final int expectedModCount;

    public MapEntry(ArrayBackedMap map, int index) {
        // getClass() throws NullPointerException on a null map, so construction fails at once
        // rather than on first use.
        map.getClass();
        this.map = map;
        this.index = index;
        expectedModCount = map.modCount;
    }

    public final void checkForComodification() {
        if (this.map.modCount != expectedModCount) {
            throw new ConcurrentModificationException("The backing map has been modified after this entry was obtained.");
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) object;
            // Matches any Map.Entry implementation whose key and value are equal by
            // Equality.areEqual.
            if (Equality.areEqual(entry.getKey(), getKey()) && Equality.areEqual(entry.getValue(), getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        checkForComodification();
        return map.keysArray[index];
    }

    @Override
    public final Object getValue() {
        checkForComodification();
        Object[] values = map.valuesArray;
        values.getClass();
        return values[index];
    }

    @Override
    public final int hashCode() {
        int i;
        Object key = getKey();
        int i2 = 0;
        if (key != null) {
            i = key.hashCode();
        } else {
            i = 0;
        }
        Object value = getValue();
        if (value != null) {
            i2 = value.hashCode();
        }
        // Key hash XOR value hash, with null counting as 0, the same formula the Map.Entry
        // contract uses, so equal entries of other classes hash alike.
        return i ^ i2;
    }

    @Override
    public final Object setValue(Object value) {
        checkForComodification();
        this.map.checkIsMutable();
        Object[] values = this.map.valuesArray;
        // The values array is created on the first write through an entry, sized to the length of
        // keysArray.
        if (values == null) {
            int length = this.map.keysArray.length;
            if (length < 0) {
                Logger2.i("capacity must be non-negative.");
                return null;
            }
            Object[] newValues = new Object[length];
            this.map.valuesArray = newValues;
            values = newValues;
        }
        Object[] target = values;
        int i = this.index;
        Object obj = target[i];
        target[i] = value;
        // Returns the slot's previous value, null if it was never set.
        return obj;
    }

    @Override
    public final String toString() {
        return ((Object) getKey()) + "=" + ((Object) getValue());
    }
}
