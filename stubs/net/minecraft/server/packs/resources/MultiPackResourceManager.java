// Stand-in for Minecraft's MultiPackResourceManager: the files of pack folders laid out as data/<namespace>/<path>.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads plain folders on disk rather than PackResources as Minecraft's class does; a file in a
 * later folder replaces the same id from an earlier one, and an I/O error is thrown as
 * UncheckedIOException.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final List<Path> packs;

    /** The folders of the packs, each holding a data folder; later ones win. */
    public MultiPackResourceManager(List<Path> packs) {
        this.packs = List.copyOf(packs);
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : (Iterable<Path>) namespaces::iterator) {
                    Path root = namespace.resolve(folder);
                    if (!Files.isDirectory(root)) continue;
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            String path = folder + "/" + root.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = new ResourceLocation(namespace.getFileName().toString(), path);
                            if (filter.test(id)) found.put(id, new Resource(file));
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
