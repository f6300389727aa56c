// Stand-in for Forge's IModFileInfo: the file a mod was loaded from.
package net.minecraftforge.forgespi.language;

import java.nio.file.Path;

import net.minecraftforge.forgespi.locating.IModFile;

public class IModFileInfo {
    private final IModFile file;

    public IModFileInfo(Path root) {
        this.file = new IModFile(root);
    }

    public IModFile getFile() {
        return file;
    }
}
