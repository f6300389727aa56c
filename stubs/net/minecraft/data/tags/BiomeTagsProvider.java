// Stand-in for Minecraft's BiomeTagsProvider: biome tags, written under tags/worldgen/biome.
package net.minecraft.data.tags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public abstract class BiomeTagsProvider extends TagsProvider<Biome> {
    public BiomeTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                             String modId, @Nullable ExistingFileHelper existingFileHelper) {
        super(output, Registries.f_256952_, lookupProvider, modId, existingFileHelper);
    }
}
