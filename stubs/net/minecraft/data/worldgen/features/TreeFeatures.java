// Stand-in for Minecraft's TreeFeatures: the keys of the vanilla trees the mod grows.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class TreeFeatures {
    /** OAK */
    public static final ResourceKey<ConfiguredFeature<?, ?>> f_195112_ =
            ResourceKey.m_135785_(Registries.f_256911_, new ResourceLocation("minecraft", "oak"));

    private TreeFeatures() {
    }
}
