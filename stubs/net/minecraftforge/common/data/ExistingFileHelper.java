// Stand-in for Forge's ExistingFileHelper: tells the data run which resources exist, in the given
// pack folders or among the files generated so far.
package net.minecraftforge.common.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public class ExistingFileHelper {
    /** Kinds of resources that providers look for. */
    public static final ResourceType TEXTURE = new ResourceType(PackType.CLIENT_RESOURCES, ".png", "textures");
    public static final ResourceType MODEL = new ResourceType(PackType.CLIENT_RESOURCES, ".json", "models");

    private final List<Path> packs;
    private final Set<String> existingMods;
    private final boolean enable;
    private final Set<String> generated = new HashSet<>();

    /**
     * The pack folders (each holding assets/ and data/) are searched for resources; a namespace
     * among {@code existingMods} stands for a pack this host has no files of (Minecraft's own, or
     * another mod's jar), so its resources count as present. With {@code enable} false every check
     * passes.
     */
    public ExistingFileHelper(Collection<Path> packs, Set<String> existingMods, boolean enable) {
        this.packs = List.copyOf(packs);
        this.existingMods = Set.copyOf(existingMods);
        this.enable = enable;
    }

    public boolean exists(ResourceLocation location, ResourceType type) {
        return exists(location, type.packType, type.suffix, type.prefix);
    }

    public boolean exists(ResourceLocation location, PackType packType, String suffix, String prefix) {
        // A namespace in existingMods passes here without any lookup. Forge searches that mod's
        // files, so a missing resource still fails there.
        if (!enable || existingMods.contains(location.m_135827_())) {
            return true;
        }
        String file = path(location, packType, suffix, prefix);
        if (generated.contains(file)) {
            return true;
        }
        for (Path pack : packs) {
            if (Files.exists(pack.resolve(file))) {
                return true;
            }
        }
        return false;
    }

    /** Records a file the data run writes, so later checks find it. */
    public void trackGenerated(ResourceLocation location, ResourceType type) {
        trackGenerated(location, type.packType, type.suffix, type.prefix);
    }

    public void trackGenerated(ResourceLocation location, PackType packType, String suffix, String prefix) {
        generated.add(path(location, packType, suffix, prefix));
    }

    private static String path(ResourceLocation location, PackType packType, String suffix, String prefix) {
        return packType.m_10305_() + "/" + location.m_135827_() + "/" + prefix + "/" + location.m_135815_() + suffix;
    }

    /** A kind of resource: its pack type, file suffix and folder. */
    public static class ResourceType {
        final PackType packType;
        final String suffix;
        final String prefix;

        public ResourceType(PackType packType, String suffix, String prefix) {
            this.packType = packType;
            this.suffix = suffix;
            this.prefix = prefix;
        }
    }
}
