/*
 * Builds the block loot tables for the Sky Village palette through BlockLootSubProvider. The
 * overridden generation method registers one table per block. Most blocks go through a
 * single-block call, doors and slabs get tables made by helper calls, and two hand-built pools
 * carry block data onto the dropped item. getKnownBlocks lists the same blocks, and the base class
 * checks the generated tables against that list. A block added to one must therefore be added to
 * the other.
 */
package com.garrezo.inosky.datagen;

import com.garrezo.inosky.blocks.ConchLanternBlock;
import com.garrezo.inosky.init.SkyLanterns;
import com.garrezo.inosky.init.SkyVillageBlocks;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.CopyBlockState;
import net.minecraft.world.level.storage.loot.functions.CopyNbtFunction;
import net.minecraft.world.level.storage.loot.providers.nbt.ContextNbtProvider;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.registries.RegistryObject;

/**
 * Drops for the Sky Village blocks: each drops itself, doors and slabs through the vanilla door and
 * slab tables, the conch lantern with its tint and the vearth urn with its sherds.
 */
public class SkyVillageLoot extends BlockLootSubProvider {

    /**
     * Passes an empty set, so no item is marked explosion-resistant, plus the feature flag set
     * read from FeatureFlags.
     */
    public SkyVillageLoot() {
        super(Set.of(), FeatureFlags.f_244280_.m_247355_());
    }

    @Override
    protected void m_245660_() {
        m_245724_(SkyVillageBlocks.CLOUD_BRICK.get());
        m_245724_(SkyVillageBlocks.CUT_CLOUD.get());
        m_245724_(SkyVillageBlocks.CUT_CLOUD_STAIRS.get());
        m_245724_(SkyVillageBlocks.WEATHER_CLOUD.get());
        m_245724_(SkyVillageBlocks.CLOUD_PILLAR.get());
        m_245724_(SkyVillageBlocks.CLOUD_PILLAR_WALL.get());
        m_245724_(SkyVillageBlocks.SHELL_TILE.get());
        m_245724_(SkyVillageBlocks.SHELL_TILE_STAIRS.get());
        for (SkyVillageBlocks.ShellColour tile : SkyVillageBlocks.ShellColour.values()) {
            m_245724_(SkyVillageBlocks.COLOURED_SHELL_TILES.get(tile).get());
            m_245724_(SkyVillageBlocks.COLOURED_SHELL_TILE_STAIRS.get(tile).get());
        }
        // Shutters go through the single-block call. Each painted door gets a table that m_247398_
        // builds from that same door block.
        for (SkyVillageBlocks.Paint paint : SkyVillageBlocks.Paint.values()) {
            m_245724_(SkyVillageBlocks.SHUTTERS.get(paint).get());
            m_247577_(SkyVillageBlocks.PAINTED_DOORS.get(paint).get(),
                    m_247398_(SkyVillageBlocks.PAINTED_DOORS.get(paint).get()));
        }
        m_245724_(SkyVillageBlocks.CLOUD_GLASS.get());
        m_245724_(SkyVillageBlocks.GILDED_STONE_BRICKS.get());
        m_245724_(SkyVillageBlocks.SHRINE_PLAQUE.get());
        m_245724_(SkyVillageBlocks.THUNDER_DRUM.get());
        // The conch lantern keeps its tint when dropped.
        m_247577_(SkyVillageBlocks.CONCH_LANTERN.get(), LootTable.m_79147_().m_79161_(m_247733_(
                SkyVillageBlocks.CONCH_LANTERN.get(), LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1f))
                .m_79076_(LootItem.m_79579_(SkyVillageBlocks.CONCH_LANTERN.get())
                        .m_79078_(CopyBlockState.m_80062_(SkyVillageBlocks.CONCH_LANTERN.get()).m_80084_(ConchLanternBlock.TINT))))));
        // The plain conch uses the single-block call, so none of its state is kept. The urn's
        // table below copies the block entity's sherds tag into BlockEntityTag.sherds on the
        // dropped item, which is the tag the game loads back into the block entity when the item
        // is placed.
        m_245724_(SkyLanterns.CONCH.get());
        // The urn keeps its sherds when dropped.
        m_247577_(SkyVillageBlocks.VEARTH_URN.get(), LootTable.m_79147_().m_79161_(m_247733_(
                SkyVillageBlocks.VEARTH_URN.get(), LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1f))
                .m_79076_(LootItem.m_79579_(SkyVillageBlocks.VEARTH_URN.get())
                        .m_79078_(CopyNbtFunction.m_165180_(ContextNbtProvider.f_165562_)
                                .m_80279_("sherds", "BlockEntityTag.sherds"))))));
        // The plain awning, each coloured awning and the cut-cloud slab all get their table from
        // m_247233_ applied to the slab block itself, so these slabs share one table shape.
        m_247577_(SkyVillageBlocks.AWNING_CLOTH.get(), m_247233_(SkyVillageBlocks.AWNING_CLOTH.get()));
        for (RegistryObject<SlabBlock> coloured : SkyVillageBlocks.COLOURED_AWNINGS.values()) {
            m_247577_(coloured.get(), m_247233_(coloured.get()));
        }
        m_247577_(SkyVillageBlocks.CUT_CLOUD_SLAB.get(), m_247233_(SkyVillageBlocks.CUT_CLOUD_SLAB.get()));
    }

    @Override
    protected Iterable<Block> getKnownBlocks() {
        // Concatenates the holders of the five shade maps with the 17 fixed holders and resolves
        // each through get(). The cast is needed because the holders carry different block types.
        // The total equals the tables built above: 2 per ShellColour, 2 per Paint, one per awning
        // map entry and 17 fixed. For example, 4 shades, 3 paints and 3 awnings give 8 + 6 + 3 +
        // 17 = 34.
        return Stream.of(SkyVillageBlocks.COLOURED_SHELL_TILES.values().stream(),
                        SkyVillageBlocks.COLOURED_SHELL_TILE_STAIRS.values().stream(),
                        SkyVillageBlocks.SHUTTERS.values().stream(),
                        SkyVillageBlocks.PAINTED_DOORS.values().stream(),
                        SkyVillageBlocks.COLOURED_AWNINGS.values().stream(),
                        Stream.of(SkyVillageBlocks.CLOUD_BRICK,
                                SkyVillageBlocks.CUT_CLOUD, SkyVillageBlocks.CUT_CLOUD_SLAB,
                                SkyVillageBlocks.CUT_CLOUD_STAIRS, SkyVillageBlocks.CLOUD_PILLAR,
                                SkyVillageBlocks.CLOUD_PILLAR_WALL, SkyVillageBlocks.SHELL_TILE,
                                SkyVillageBlocks.SHELL_TILE_STAIRS, SkyVillageBlocks.CLOUD_GLASS,
                                SkyVillageBlocks.CONCH_LANTERN, SkyLanterns.CONCH, SkyVillageBlocks.VEARTH_URN,
                                SkyVillageBlocks.AWNING_CLOTH, SkyVillageBlocks.WEATHER_CLOUD,
                                SkyVillageBlocks.GILDED_STONE_BRICKS, SkyVillageBlocks.SHRINE_PLAQUE,
                                SkyVillageBlocks.THUNDER_DRUM))
                .flatMap(stream -> stream).map(holder -> (Block) holder.get()).toList();
    }
}
