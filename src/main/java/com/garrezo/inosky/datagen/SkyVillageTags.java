/*
 * Declares block tag membership for the village's blocks during data generation. The caller passes
 * a function that turns a tag key into an appender, and add appends registered blocks to each tag
 * in turn. Each block comes from RegistryObject.get(), so add can only run once the blocks exist.
 * Coloured tiles and painted shutters and doors are covered by looping over their enums, so each
 * new enum value is tagged with no further edits here.
 */
package com.garrezo.inosky.datagen;

import com.garrezo.inosky.init.SkyVillageBlocks;

import java.util.function.Function;

import net.minecraft.data.tags.IntrinsicHolderTagsProvider;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraftforge.registries.RegistryObject;

/**
 * The village's block tag membership: tool tags, stairs/slabs/walls/doors and the
 * mod's own cloud tag.
 */
public final class SkyVillageTags {
    private SkyVillageTags() {}

    /**
     * Tags are requested again for each group, so one key's entries come from several statements.
     * For example, f_144282_ collects the plain shell tiles, every coloured pair and the gilded
     * stone bricks.
     */
    public static void add(Function<TagKey<Block>, IntrinsicHolderTagsProvider.IntrinsicTagAppender<Block>> tag) {
        tag.apply(BlockTags.f_144283_).m_255179_(
                SkyVillageBlocks.CLOUD_BRICK.get(),
                SkyVillageBlocks.CUT_CLOUD.get(),
                SkyVillageBlocks.CUT_CLOUD_SLAB.get(),
                SkyVillageBlocks.CUT_CLOUD_STAIRS.get(),
                SkyVillageBlocks.CLOUD_PILLAR.get(),
                SkyVillageBlocks.CLOUD_PILLAR_WALL.get(),
                SkyVillageBlocks.WEATHER_CLOUD.get());
        tag.apply(BlockTags.f_144282_).m_255179_(
                SkyVillageBlocks.SHELL_TILE.get(),
                SkyVillageBlocks.SHELL_TILE_STAIRS.get());
        tag.apply(BlockTags.f_144286_).m_255179_(
                SkyVillageBlocks.SHELL_TILE.get(),
                SkyVillageBlocks.SHELL_TILE_STAIRS.get());
        // Every coloured shell tile follows the plain one.
        for (SkyVillageBlocks.ShellColour colour : SkyVillageBlocks.ShellColour.values()) {
            // Both lookups are dereferenced at once, so every ShellColour needs a tile entry and a
            // stairs entry.
            Block tiles = SkyVillageBlocks.COLOURED_SHELL_TILES.get(colour).get();
            Block stairs = SkyVillageBlocks.COLOURED_SHELL_TILE_STAIRS.get(colour).get();
            tag.apply(BlockTags.f_144282_).m_255179_(tiles, stairs);
            tag.apply(BlockTags.f_144286_).m_255179_(tiles, stairs);
            // Only the stairs join this tag, which later also gets SHELL_TILE_STAIRS and
            // CUT_CLOUD_STAIRS.
            tag.apply(BlockTags.f_13030_).m_255245_(stairs);
        }
        // Every painted shutter and door.
        for (SkyVillageBlocks.Paint paint : SkyVillageBlocks.Paint.values()) {
            Block shutters = SkyVillageBlocks.SHUTTERS.get(paint).get();
            Block door = SkyVillageBlocks.PAINTED_DOORS.get(paint).get();
            // Shutters and door share this tag with the shrine plaque and thunder drum below, then
            // split into one tag each.
            tag.apply(BlockTags.f_144280_).m_255179_(shutters, door);
            tag.apply(BlockTags.f_13102_).m_255245_(shutters);
            tag.apply(BlockTags.f_13095_).m_255245_(door);
        }

        tag.apply(BlockTags.f_144282_).m_255245_(SkyVillageBlocks.GILDED_STONE_BRICKS.get());
        tag.apply(BlockTags.f_144280_).m_255179_(
                SkyVillageBlocks.SHRINE_PLAQUE.get(),
                SkyVillageBlocks.THUNDER_DRUM.get());
        tag.apply(BlockTags.f_13032_).m_255245_(SkyVillageBlocks.CLOUD_PILLAR_WALL.get());
        // CUT_CLOUD_SLAB, AWNING_CLOTH and every coloured awning all end up in f_13031_.
        tag.apply(BlockTags.f_13031_).m_255245_(SkyVillageBlocks.CUT_CLOUD_SLAB.get());
        tag.apply(BlockTags.f_13030_).m_255179_(
                SkyVillageBlocks.SHELL_TILE_STAIRS.get(),
                SkyVillageBlocks.CUT_CLOUD_STAIRS.get());
        tag.apply(BlockTags.f_13031_).m_255245_(SkyVillageBlocks.AWNING_CLOTH.get());
        // This loop walks the map's values rather than an enum, so only colours with a registered
        // awning are tagged.
        for (RegistryObject<SlabBlock> colored : SkyVillageBlocks.COLOURED_AWNINGS.values())
            tag.apply(BlockTags.f_13031_).m_255245_(colored.get());
        // The mod's cloud tag repeats the seven blocks given to f_144283_ and adds CLOUD_GLASS,
        // which gets no other tag here.
        tag.apply(SkyBlockTags.CLOUDS).m_255179_(
                SkyVillageBlocks.CLOUD_BRICK.get(),
                SkyVillageBlocks.CUT_CLOUD.get(),
                SkyVillageBlocks.CUT_CLOUD_SLAB.get(),
                SkyVillageBlocks.CUT_CLOUD_STAIRS.get(),
                SkyVillageBlocks.CLOUD_PILLAR.get(),
                SkyVillageBlocks.CLOUD_PILLAR_WALL.get(),
                SkyVillageBlocks.CLOUD_GLASS.get(),
                SkyVillageBlocks.WEATHER_CLOUD.get());
    }
}
