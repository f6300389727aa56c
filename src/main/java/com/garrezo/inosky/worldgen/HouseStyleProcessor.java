package com.garrezo.inosky.worldgen;

import com.garrezo.inosky.blocks.ConchLanternBlock;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.init.SkyVillageBlocks.Paint;
import com.garrezo.inosky.init.SkyWorldgen;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Recolours village blocks per structure piece.
 *
 * <p>The style (trim paint and wall material) is picked from the piece's position, so every block of
 * one piece gets the same style. Shell tiles, shutters, painted doors, some vanilla blocks and the
 * wall blocks are swapped for their counterparts in that style, keeping the block state properties
 * they share.
 */
public class HouseStyleProcessor extends StructureProcessor {

    /**
     * One shared instance serves every piece; the processor has no state, and the style comes from
     * the piece offset alone.
     */
    public static final HouseStyleProcessor INSTANCE = new HouseStyleProcessor();
    public static final Codec<HouseStyleProcessor> CODEC = Codec.unit(() -> INSTANCE);

    @Override
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos offset,
                                                        BlockPos pivot, StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo placed,
                                                        StructurePlaceSettings settings) {
        // The style is keyed on the piece offset, not the block position, so every block of one
        // piece gets the same paint and wall.
        Style style = styleAt(offset);
        BlockState state = repaint(placed.f_74676_(), style);
        // When nothing changed, the original info is returned, so blocks that need no repaint are
        // not copied.
        if (state == placed.f_74676_()) return placed;
        // The position and block entity NBT of the placed block are kept; only the state changes.
        return new StructureTemplate.StructureBlockInfo(placed.f_74675_(), state, placed.f_74677_());
    }

    @Override
    protected StructureProcessorType<?> m_6953_() {
        return SkyWorldgen.HOUSE_STYLE.get();
    }

    /** The materials a house's walls and their base can be built from. */
    public enum Wall {
        CLOUD_BRICK, QUARTZ_BRICKS, CALCITE, WHITE_TERRACOTTA;

        /** What a cloud brick block becomes. */
        Block wall() {
            return switch (this) {
                case CLOUD_BRICK -> SkyVillageBlocks.CLOUD_BRICK.get();
                case QUARTZ_BRICKS -> Blocks.f_50714_;
                case CALCITE -> Blocks.f_152497_;
                case WHITE_TERRACOTTA -> Blocks.f_50287_;
            };
        }

        /** What the base block under the walls becomes. */
        Block base() {
            return switch (this) {
                // Cloud brick and calcite walls share a base block.
                case CLOUD_BRICK, CALCITE -> Blocks.f_50471_;
                case QUARTZ_BRICKS -> Blocks.f_50287_;
                case WHITE_TERRACOTTA -> SkyVillageBlocks.CUT_CLOUD.get();
            };
        }
    }

    /** A house's colour scheme: the trim colour, and what the walls are. */
    public record Style(SkyVillageBlocks.Paint paint, Wall wall) {
    }

    /**
     * The style of the piece at this position: the paint from the low bits of the position hash,
     * the wall from the bits above them.
     */
    public static Style styleAt(BlockPos piece) {
        // Mth.getSeed-style hashing of the three coordinates; the same offset always gives the
        // same style for a given piece.
        long h = Mth.m_14130_(piece.m_123341_(), piece.m_123342_(), piece.m_123343_());
        Paint[] paints = Paint.values();
        Wall[] walls = Wall.values();
        // floorMod keeps the index in range when the hash is negative. The paint uses the low bits
        // and the wall uses the hash shifted down by 8, so the two choices are not tied
        // one-to-one.
        return new Style(paints[(int) Math.floorMod(h, (long) paints.length)],
                walls[(int) Math.floorMod(h >> 8, (long) walls.length)]);
    }

    /** The block placed in place of {@code state}. */
    public static BlockState repaint(BlockState state, Style style) {
        // Conch lanterns keep their block and only change their tint property, which comes from
        // the paint's dye.
        if (state.m_60713_(SkyVillageBlocks.CONCH_LANTERN.get())) {
            return state.m_61124_(ConchLanternBlock.TINT, ConchLanternBlock.Tint.of(style.paint().dye));
        }
        Block to = swap(state.m_60734_(), style);
        // A null swap or a swap to the same block keeps the original state, with nothing rebuilt.
        return to == null || to == state.m_60734_() ? state : keepProperties(state, to.m_49966_());
    }

    private static Block swap(Block block, Style style) {
        Paint paint = style.paint();

        // Turquoise shell tiles stay as they are, so shell() is never called with TURQUOISE here;
        // shell() would throw for it.
        if (block == SkyVillageBlocks.SHELL_TILE.get())
            return paint == Paint.TURQUOISE ? block : SkyVillageBlocks.COLOURED_SHELL_TILES.get(shell(paint)).get();
        if (block == SkyVillageBlocks.SHELL_TILE_STAIRS.get())
            return paint == Paint.TURQUOISE ? block : SkyVillageBlocks.COLOURED_SHELL_TILE_STAIRS.get(shell(paint)).get();

        // Only the turquoise shutters and doors are template blocks; other colours are left as
        // found.
        if (block == SkyVillageBlocks.SHUTTERS.get(Paint.TURQUOISE).get()) return SkyVillageBlocks.SHUTTERS.get(paint).get();
        if (block == SkyVillageBlocks.PAINTED_DOORS.get(Paint.TURQUOISE).get()) return SkyVillageBlocks.PAINTED_DOORS.get(paint).get();

        if (block == Blocks.f_50345_)
            return switch (paint) {
                case TURQUOISE -> Blocks.f_50345_;
                case CORAL -> Blocks.f_50350_;
                case AMBER -> Blocks.f_50340_;
                case LILAC -> Blocks.f_50346_;
            };
        if (block == Blocks.f_50439_)
            return switch (paint) {
                case TURQUOISE -> Blocks.f_50439_;
                case CORAL -> Blocks.f_50392_;
                case AMBER -> Blocks.f_50434_;
                case LILAC -> Blocks.f_50388_;
            };

        // The wall and base rules run after the paint rules; a block matching none returns null.
        if (block == SkyVillageBlocks.CLOUD_BRICK.get()) return style.wall().wall();
        if (block == Blocks.f_50471_) return style.wall().base();
        return null;
    }

    private static SkyVillageBlocks.ShellColour shell(Paint paint) {
        return switch (paint) {
            // Reached only if a caller skips the turquoise check in swap.
            case TURQUOISE -> throw new IllegalArgumentException("turquoise is the shell tile itself");
            case CORAL -> SkyVillageBlocks.ShellColour.CORAL;
            case AMBER -> SkyVillageBlocks.ShellColour.AMBER;
            case LILAC -> SkyVillageBlocks.ShellColour.LILAC;
        };
    }

    /** Copies every property the replacement also has, such as facing or half. */
    private static BlockState keepProperties(BlockState from, BlockState to) {
        // Properties the replacement lacks are dropped, and the replacement's defaults fill any it
        // has that the source lacks.
        for (Property<?> property : from.m_61147_()) to = keep(from, to, property);
        return to;
    }

    private static <T extends Comparable<T>> BlockState keep(BlockState from, BlockState to, Property<T> property) {
        // The generic method lets the property's value type line up for setValue without an
        // unchecked cast.
        return to.m_61138_(property) ? to.m_61124_(property, from.m_61143_(property)) : to;
    }
}
