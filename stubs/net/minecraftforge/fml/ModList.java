// Stand-in for Forge's ModList: which mods are loaded, and where their files are.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.forgespi.language.IModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, IModFileInfo> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** Added by the host for each mod it loads; root is the folder its resources are in. */
    public void add(String modId, Path root) {
        mods.put(modId, new IModFileInfo(root));
    }

    /** Takes a mod out again, as if the game had started without it. */
    public void remove(String modId) {
        mods.remove(modId);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public IModFileInfo getModFileById(String modId) {
        return mods.get(modId);
    }
}
