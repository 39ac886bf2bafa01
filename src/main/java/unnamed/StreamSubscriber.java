/*
 * Forwards subscription events to a LocationState's buffer. On subscribe it stores the metadata
 * and builds an EncoderRegistry from it, the buffer's sourceState and sink, and an exclusion set
 * chosen by API level. Under the buffer's write lock it sets the buffer's state to 1 and moves out
 * the pending items, then posts them to the buffer's handler. Errors go to the buffer's fail.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public final class StreamSubscriber extends BaseSubscriber {
    public final LocationState holder;

    public StreamSubscriber(LocationState locationState) {
        this.holder = locationState;
    }

    @Override // unnamed.BaseSubscriber
    public final void onError(Throwable th) {
        ((LocationBuffer) this.holder.lock).fail(th);
    }

    @Override // unnamed.BaseSubscriber
    public final void onSubscribe(EmojiMetadata emojiMetadata) {
        LocationState locationState = this.holder;
        locationState.locationRequest = emojiMetadata;
        LocationBuffer locationBuffer = (LocationBuffer) locationState.lock;
        // The API 34 exclusions are used on SDK 34 and above; older versions use the legacy set.
        locationState.source = new EncoderRegistry((EmojiMetadata) locationState.locationRequest, locationBuffer.sourceState, locationBuffer.sink,
                Build.VERSION.SDK_INT >= 34 ? ExclusionsApi34.exclusions() : ExclusionsLegacy.exclusions());
        LocationBuffer buffer = (LocationBuffer) locationState.lock;
        // Pending items are copied and cleared inside the write lock; the handler post happens
        // after the lock is released.
        ArrayList pending = new ArrayList();
        ((ReadWriteLock) buffer.lock).writeLock().lock();
        try {
            buffer.state = 1;
            pending.addAll(buffer.pending);
            buffer.pending.clear();
        } finally {
            ((ReadWriteLock) buffer.lock).writeLock().unlock();
        }
        buffer.handler.post(new PendingFlush(pending, buffer.state, null));
    }
}
