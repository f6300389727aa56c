// Stand-in for Minecraft's BiomeTags: the vanilla Biome tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    /** IS_DEEP_OCEAN */
    public static final TagKey<Biome> f_207602_ = create("is_deep_ocean");

    private BiomeTags() {
    }

    private static TagKey<Biome> create(String name) {
        return TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(name));
    }
}
