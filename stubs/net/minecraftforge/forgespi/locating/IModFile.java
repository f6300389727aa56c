// Stand-in for Forge's IModFile: a mod's files, found under its root.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public class IModFile {
    private final Path root;

    public IModFile(Path root) {
        this.root = root;
    }

    public Path findResource(String... path) {
        Path found = root;
        for (String part : path) found = found.resolve(part);
        return found;
    }
}
