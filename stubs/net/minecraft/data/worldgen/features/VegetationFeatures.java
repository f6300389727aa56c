// Stand-in for Minecraft's VegetationFeatures: the keys of the vanilla tree mixes the mod places.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class VegetationFeatures {
    /** TREES_SPARSE_JUNGLE, placed twice a chunk as the sparse jungle is */
    public static final ResourceKey<ConfiguredFeature<?, ?>> f_195167_ = key("trees_sparse_jungle");
    /** TREES_JUNGLE, placed fifty times a chunk as the jungle is */
    public static final ResourceKey<ConfiguredFeature<?, ?>> f_195170_ = key("trees_jungle");

    private VegetationFeatures() {
    }

    private static ResourceKey<ConfiguredFeature<?, ?>> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256911_, new ResourceLocation("minecraft", name));
    }
}
