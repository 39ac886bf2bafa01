/*
 * Builds a Loader chosen by the resourceId given at construction. Ids 0 to 2 give the same
 * AssetStreamLoader bound to this factory, and 3 to 5 give a ContentFetcher in modes 0 to 2. Id 6
 * and every other value wrap a loader that the argument builds from Integer to AssetFileDescriptor
 * or to InputStream.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.InputStream;

public final class ModelLoaderFactoryImpl implements Factory {
    public final int resourceId;
    public final Context context;

    public ModelLoaderFactoryImpl(Context context, int resourceId) {
        this.resourceId = resourceId;
        this.context = context;
    }

    @Override
    public final Loader build(EmojiMetadata unused) {
        switch (this.resourceId) {
            case 0:
                return new AssetStreamLoader(this.context, this);
            case 1:
                return new AssetStreamLoader(this.context, this);
            case 2:
                return new AssetStreamLoader(this.context, this);
            case 3:
                return new ContentFetcher(this.context, 0);
            case 4:
                return new ContentFetcher(this.context, 1);
            case 5:
                return new ContentFetcher(this.context, 2);
            case 6:
                // Only this case and the default read the argument, so for ids 0 to 5 it may be
                // null; an id of 7, for example, falls to the InputStream branch.
                return new AssetStreamLoader(this.context, unused.build(Integer.class, AssetFileDescriptor.class));
            default:
                return new AssetStreamLoader(this.context, unused.build(Integer.class, InputStream.class));
        }
    }
}
