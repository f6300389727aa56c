// Stand-in for Minecraft's VegetationPlacements: keys of vanilla placed plants, and tree placement.
package net.minecraft.data.worldgen.placement;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;

/**
 * The vanilla placed features the biomes list. The stand-in does not know their vanilla ids, so
 * each key is named after its field.
 */
public class VegetationPlacements {
    public static final ResourceKey<PlacedFeature> f_195406_ = key("f_195406_");
    public static final ResourceKey<PlacedFeature> f_195407_ = key("f_195407_");
    public static final ResourceKey<PlacedFeature> f_195414_ = key("f_195414_");
    public static final ResourceKey<PlacedFeature> f_195421_ = key("f_195421_");
    public static final ResourceKey<PlacedFeature> f_195448_ = key("f_195448_");
    public static final ResourceKey<PlacedFeature> f_195451_ = key("f_195451_");
    public static final ResourceKey<PlacedFeature> f_195458_ = key("f_195458_");

    private VegetationPlacements() {
    }

    /** treePlacement: the count, a spread in the chunk, the ground height, the biome check */
    public static List<PlacementModifier> m_195479_(PlacementModifier count) {
        return List.of(count, InSquarePlacement.m_191715_(), PlacementUtils.OCEAN_FLOOR, BiomeFilter.m_191561_());
    }

    private static ResourceKey<PlacedFeature> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256988_, new ResourceLocation("minecraft", name));
    }
}
