/*
 * Fixed-length view of a range of a BaseList. Indexes are shifted by offset into the backing list.
 * The range is checked against the parent's size once, at construction.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubList extends BaseList implements RandomAccess {
    public final BaseList list;
    public final int offset;
    public final int size;

    public SubList(BaseList list, int offset, int toIndex) {
        super(0);
        this.list = list;
        this.offset = offset;
        ColorUtils.checkRangeIndexes(offset, toIndex, list.getSize());
        // Size is fixed here and does not follow later changes to the parent.
        this.size = toIndex - offset;
    }

    @Override
    public final Object get(int index) {
        int size = this.size;
        // Example: offset 3, size 4. get(2) reads list.get(5), and get(4) throws.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(StringUtils.joinWithLabels(index, size, "index: ", ", size: "));
        }
        return this.list.get(this.offset + index);
    }

    @Override // unnamed.BaseList
    public final int getSize() {
        return this.size;
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        ColorUtils.checkRangeIndexes(fromIndex, toIndex, this.size);
        int offset = this.offset;
        // Nested views go straight to the backing list. On offset 3, subList(1, 3) becomes new
        // SubList(list, 4, 6).
        return new SubList(this.list, fromIndex + offset, offset + toIndex);
    }
}
