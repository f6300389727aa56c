// Stand-in for Minecraft's PackOutput: the folder the data run writes into, and its paths.
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

public class PackOutput {
    private final Path root;

    public PackOutput(Path root) {
        this.root = root;
    }

    /** getOutputFolder(target): the data or assets folder. */
    public Path getOutputFolder(Target target) {
        return root.resolve(target.directory);
    }

    /** createPathProvider: files of one kind, e.g. "loot_tables" or "lang". */
    public PathProvider createPathProvider(Target target, String kind) {
        return new PathProvider(this, target, kind);
    }

    /**
     * Lacks the game's REPORTS target.
     */
    public enum Target {
        DATA_PACK("data"),
        RESOURCE_PACK("assets");

        final String directory;

        Target(String directory) {
            this.directory = directory;
        }
    }

    public static class PathProvider {
        private final Path root;
        private final String kind;

        PathProvider(PackOutput output, Target target, String kind) {
            this.root = output.getOutputFolder(target);
            this.kind = kind;
        }

        /** json: <root>/<namespace>/<kind>/<path>.json */
        public Path json(ResourceLocation location) {
            return root.resolve(location.m_135827_()).resolve(kind).resolve(location.m_135815_() + ".json");
        }
    }
}
