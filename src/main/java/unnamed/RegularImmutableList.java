/*
 * Immutable list over the first length slots of a backing array; the size is passed separately, so
 * the array may be longer than the list. EMPTY wraps a zero-length array. get checks the index
 * against length and rejects a null slot, and copyIntoArray copies exactly length elements to the
 * start of dest, which must hold at least that many.
 */
package unnamed;

import java.util.Objects;

public final class RegularImmutableList extends BaseImmutableList {
    public static final RegularImmutableList EMPTY = new RegularImmutableList(0, new Object[0]);
    public final transient Object[] elements;
    public final transient int length;

    public RegularImmutableList(int size, Object[] array) {
        this.elements = array;
        this.length = size;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int internalArrayEnd() {
        return this.length;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final int copyIntoArray(Object[] dest) {
        Object[] source = this.elements;
        int count = this.length;
        // Copies the elements to the start of dest and returns the count written, for example 3
        // for a three-element list.
        System.arraycopy(source, 0, dest, 0, count);
        return count;
    }

    @Override
    public final Object get(int i) {
        IndexChecks.checkIndex(i, this.length);
        Object obj = this.elements[i];
        // A null slot inside the range throws NullPointerException instead of being returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
