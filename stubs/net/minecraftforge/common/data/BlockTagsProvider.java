// Stand-in for Forge's BlockTagsProvider: block tags, each block written by its registry id.
package net.minecraftforge.common.data;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.IntrinsicHolderTagsProvider;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public abstract class BlockTagsProvider extends IntrinsicHolderTagsProvider<Block> {
    public BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                             String modId, @Nullable ExistingFileHelper existingFileHelper) {
        super(output, ForgeRegistries.Keys.BLOCKS, lookupProvider,
                block -> ResourceKey.m_135785_(ForgeRegistries.Keys.BLOCKS, ForgeRegistries.BLOCKS.getKey(block)),
                modId, existingFileHelper);
    }
}
