/*
 * Generates Inosky's block tag files. m_6577_ puts blocks into two vanilla tags and into the mod's
 * own CLOUDS tag. It also hands its tag-builder accessor to SkyVillageTags and SkyBirkaData, so
 * those classes add their own entries through the same provider.
 */
package com.garrezo.inosky.datagen;

import com.garrezo.inosky.init.SkyBlocks;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.BlockTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/** Block tags of Inosky: the shovel-mined clouds, the clouds tag and the Knock-Up blocks. */
public class SkyBlockTags extends BlockTagsProvider
{
    /** Every block Inosky treats as a cloud. */
    public static final TagKey<Block> CLOUDS = TagKey.m_203882_(
        ForgeRegistries.Keys.BLOCKS, new ResourceLocation("inosky", "clouds"));

    public SkyBlockTags(PackOutput output, CompletableFuture<HolderLookup.Provider> lookups,
        @Nullable ExistingFileHelper existingFileHelper)
    {
        super(output, lookups, "inosky", existingFileHelper);
    }

    @Override
    protected void m_6577_(HolderLookup.Provider lookup)
    {
        // The method reference m_206424_ is passed as a function, so the other classes can build
        // entries into this provider's tags without holding the provider itself.
        SkyVillageTags.add(this::m_206424_);
        SkyBirkaData.tags(this::m_206424_);
        m_206424_(BlockTags.f_144283_)
            .m_255179_(SkyBlocks.ISLAND_CLOUD.get(), SkyBlocks.SEA_CLOUD.get(),
                SkyBlocks.MILKY_CLOUD.get(), SkyBlocks.MILKY_CURB.get(),
                SkyBlocks.ASHEN_CLOUD.get(), SkyBlocks.SCORCHED_CLOUD.get(),
                SkyBlocks.CLOUD_FARMLAND.get());

        // Only three of the seven blocks above go here. MILKY_CURB, ASHEN_CLOUD, SCORCHED_CLOUD
        // and CLOUD_FARMLAND stay out of CLOUDS.
        m_206424_(CLOUDS)
            .m_255179_(SkyBlocks.ISLAND_CLOUD.get(), SkyBlocks.SEA_CLOUD.get(), SkyBlocks.MILKY_CLOUD.get());

        m_206424_(BlockTags.f_144287_)
            .m_255245_(SkyBlocks.KNOCK_UP_CORE.get())
            .m_255245_(SkyBlocks.KNOCK_UP_STREAM.get());
    }
}
