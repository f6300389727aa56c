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

/** The vanilla placed features the biomes list, under their vanilla ids. */
public class VegetationPlacements {
    /** BROWN_MUSHROOM_NORMAL */
    public static final ResourceKey<PlacedFeature> f_195406_ = key("brown_mushroom_normal");
    /** RED_MUSHROOM_NORMAL */
    public static final ResourceKey<PlacedFeature> f_195407_ = key("red_mushroom_normal");
    /** FLOWER_WARM */
    public static final ResourceKey<PlacedFeature> f_195414_ = key("flower_warm");
    /** TREES_PLAINS */
    public static final ResourceKey<PlacedFeature> f_195421_ = key("trees_plains");
    /** VINES */
    public static final ResourceKey<PlacedFeature> f_195448_ = key("vines");
    /** PATCH_GRASS_PLAIN */
    public static final ResourceKey<PlacedFeature> f_195451_ = key("patch_grass_plain");
    /** PATCH_GRASS_JUNGLE */
    public static final ResourceKey<PlacedFeature> f_195458_ = key("patch_grass_jungle");

    private VegetationPlacements() {
    }

    /** treePlacement: the count, a spread in the chunk, the ground height, the biome check */
    public static List<PlacementModifier> m_195479_(PlacementModifier count) {
        // Minecraft's also has a surface water depth filter of 0, left out here.
        return List.of(count, InSquarePlacement.m_191715_(), PlacementUtils.OCEAN_FLOOR, BiomeFilter.m_191561_());
    }

    private static ResourceKey<PlacedFeature> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256988_, new ResourceLocation("minecraft", name));
    }
}
