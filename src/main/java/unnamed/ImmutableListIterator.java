/*
 * Read-only two-way iterator over a BaseImmutableList. The cursor sits between elements: next
 * returns the element at the cursor and moves past it, while previous steps back and returns that
 * element. So nextIndex equals the cursor and previousIndex is one less. The size is captured at
 * construction, and add and set always throw.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ImmutableListIterator extends UnmodifiableIterator implements ListIterator {
    public int cursor;
    public final int size;
    public final BaseImmutableList list;

    public ImmutableListIterator(BaseImmutableList list, int log) {
        super(1);
        int len = list.size();
        // The start index may equal the size, which places the cursor after the last element; for
        // size 3, indices 0 through 3 are accepted.
        if (log < 0 || log > len) {
            throw new IndexOutOfBoundsException(NotificationHelper.positionIndexMessage("index", log, len));
        } else {
            this.size = len;
            this.cursor = log;
            this.list = list;
        }
    }

    public final Object getItem(int idx) {
        return this.list.get(idx);
    }

    @Override
    public final void add(Object e) {
         throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            // Post-increment: with the cursor at 1, this returns element 1 and leaves the cursor
            // at 2.
            return getItem(cursor++);
        }
    }

    @Override
    public final int nextIndex() {
         return cursor;
    }

    @Override
    public final Object previous() {
        if (!this.hasPrevious()) {
            throw new NoSuchElementException();
        } else {
            // Pre-decrement: with the cursor at 2, this returns element 1 and leaves the cursor at
            // 1.
            return getItem(--cursor);
        }
    }

    @Override
    public final int previousIndex() {
        return cursor-1;
    }

    @Override
    public final void set(Object e) {
        throw new UnsupportedOperationException();
    }
}
