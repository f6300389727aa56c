// Stand-in for Minecraft's CachedOutput: writes the files of the data run, with no hash cache.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Takes no hash, unlike the game's writeIfNeeded.
 */
public interface CachedOutput {
    /** NO_CACHE: writes every file straight to disk. */
    CachedOutput NO_CACHE = (path, data) -> {
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    };

    /** writeIfNeeded */
    void writeIfNeeded(Path path, byte[] data) throws IOException;
}
