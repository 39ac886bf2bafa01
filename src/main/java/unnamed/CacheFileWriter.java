/*
 * Contract for writing an object to a file with Glide load options, returning a boolean.
 */
package unnamed;

import java.io.File;

public interface CacheFileWriter {
    boolean write(Object obj, File file, com.bumptech.glide.load.Options cacheOptions);
}
