/*
 * Bundles lazily resolved references; close() closes only the resource behind closeableRef and
 * leaves the other references alone.
 */
package unnamed;

import java.io.Closeable;

/**
 * A refs holder for objects.
 */
public final class ClosableRefs implements Closeable {
    public LazyRef primaryRef;
    public ResourceRef keyRef;
    public LazyRef pendingRef;
    public LazyRef closeableRef;
    public LazyRef extraRef;

    @Override
    public final void close() {
        ((CloseableResource) closeableRef.get()).close();
    }
}
