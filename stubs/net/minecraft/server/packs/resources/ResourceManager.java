// Stand-in for Minecraft's ResourceManager: the data files of the loaded packs, by id.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** listResources: every file under the folder whose id passes the filter */
    Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);
}
