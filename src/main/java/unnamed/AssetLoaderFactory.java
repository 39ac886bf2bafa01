/*
 * Builds a loader over the held AssetManager on each create call; the metadata argument is not
 * read, and both switch branches build the same AssetStreamLoader, passing this factory back in.
 */
package unnamed;

import android.content.res.AssetManager;

public final class AssetLoaderFactory implements Factory {
    public final int kind;
    public final AssetManager assets;

    public AssetLoaderFactory(AssetManager assets, int i) {
        this.kind = i;
        this.assets = assets;
    }

    @Override
    public final Loader create(EmojiMetadata metadata) {
        switch (this.kind) {
            case 0:
                return new AssetStreamLoader(this.assets, 0, this);
            default:
                return new AssetStreamLoader(this.assets, 0, this);
        }
    }
}
