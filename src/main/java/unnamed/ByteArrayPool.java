/*
 * Recycles byte arrays under a byte budget using two lists of the same pooled arrays:
 * sizedBuffers, kept in SIZE_COMPARATOR order so getBuffer can take the first array long enough,
 * and recentBuffers, kept in return order so returnBuffer can evict the oldest returns first.
 * currentSize counts the bytes of all pooled arrays and changes whenever an array enters or leaves
 * both lists together. Both public methods lock the pool.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;

public final class ByteArrayPool {
    public static final ItemComparator SIZE_COMPARATOR = new ItemComparator(1);

    public final Object sizedBuffers;

    public final Cloneable recentBuffers;

    public int currentSize;

    public final int sizeLimit;

    public ByteArrayPool(EndIconHolder tintTypedArray, StyledAttributes typedArray) {
        this.recentBuffers = new SparseArray();
        this.sizedBuffers = tintTypedArray;
        this.currentSize = ((TypedArray) typedArray.attributes).getResourceId(28, 0);
        this.sizeLimit = ((TypedArray) typedArray.attributes).getResourceId(53, 0);
    }

    /**
     * Scans in sorted order and takes the first array whose length is at least b, so the result
     * may be longer than asked; with nothing fitting it allocates exactly b bytes, which enter the
     * pool only once returned.
     */
    public synchronized byte[] getBuffer(int b) {
        for (int i = 0; i < ((ArrayList) this.sizedBuffers).size(); i++) {
            byte[] buffer = (byte[]) ((ArrayList) this.sizedBuffers).get(i);
            if (buffer.length >= b) {
                this.currentSize -= buffer.length;
                ((ArrayList) this.sizedBuffers).remove(i);
                ((ArrayList) this.recentBuffers).remove(buffer);
                return buffer;
            }
        }
        return new byte[b];
    }

    public void returnBuffer(byte[] byteArray) {
        synchronized (this) {
            if (byteArray == null || byteArray.length > this.sizeLimit) {
                return;
            }
            ((ArrayList) this.recentBuffers).add(byteArray);
            // binarySearch gives -(insertion point) - 1 when no equal entry exists, so -3 becomes
            // index 2 and the list stays sorted.
            int i = Collections.binarySearch((ArrayList) this.sizedBuffers, byteArray, SIZE_COMPARATOR);
            if (i < 0) {
                i = -i - 1;
            }
            ((ArrayList) this.sizedBuffers).add(i, byteArray);
            this.currentSize += byteArray.length;
            // Evict the least recently returned buffers until the pool fits its limit
            synchronized (this) {
                while (currentSize > sizeLimit) {
                    byte[] buffer = (byte[]) ((ArrayList) this.recentBuffers).remove(0);
                    ((ArrayList) this.sizedBuffers).remove(buffer);
                    this.currentSize -= buffer.length;
                }
            }
        }
    }

    public ByteArrayPool() {
        recentBuffers = new ArrayList();
        sizedBuffers = new ArrayList(64);
        currentSize = 0;
        sizeLimit = 4096;
    }

    public ByteArrayPool(int currentSize, ArrayList recentBuffers, int sizeLimit, ItemSource sizedBuffers) {
        this.currentSize = currentSize;
        this.recentBuffers = recentBuffers;
        this.sizeLimit = sizeLimit;
        this.sizedBuffers = sizedBuffers;
    }
}
