/*
 * Game tests for the house look chosen by HouseStyleProcessor, each run against the "empty"
 * structure. The first test samples styleAt over grids of corner positions and checks that the
 * result repeats, that every paint and wall turns up, that paint and wall combine freely and that
 * nearby houses do not match too often. The second feeds hand-built stair, door, shutter, plank
 * and glass states through repaint for each paint and wall. The third saves each village template
 * to a tag, rebuilds every block and runs it through the processor at a drawn corner. It then
 * checks the roof, doors, shutters and walls against that corner's style; the tests share no state
 * beyond the constants.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.worldgen.HouseStyleProcessor;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/** Checks how village houses pick and apply their look. */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyHouseStyleGameTests {

    private static final String FLOOR = "empty";
    /**
     * Template paths, each read as inosky:village/<name> by the third test; every one must hold
     * more than 40 roof blocks and at least two doors or shutters.
     */
    private static final List<String> HOUSES = List.of(
            "maison_familiale", "maison_de_conis", "maison_de_peche",
            "maison_a_dome", "maison_a_galerie");

    /**
     * No instances; every test is a static method reached through the class annotations.
     */
    private SkyHouseStyleGameTests() {}

    @GameTest(m_177046_ = FLOOR)
    public static void aHouseDrawsItsLookFromWhereItStands(GameTestHelper helper) {
        // The EnumSets record which paints and walls appeared; the HashSet of whole styles relies
        // on Style equality, so each distinct paint-and-wall pair counts once.
        Set<SkyVillageBlocks.Paint> paints = EnumSet.noneOf(SkyVillageBlocks.Paint.class);
        Set<HouseStyleProcessor.Wall> walls = EnumSet.noneOf(HouseStyleProcessor.Wall.class);
        Set<HouseStyleProcessor.Style> styles = new HashSet<>();

        // 400 corners on a 20 by 20 grid with 14 blocks between columns and rows: i = 21 gives
        // column 1, row 1, so (1214, 87, -3386).
        for (int i = 0; i < 400; i++) {
            BlockPos corner = new BlockPos(1200 + (i % 20) * 14, 87, -3400 + (i / 20) * 14);
            HouseStyleProcessor.Style style = HouseStyleProcessor.styleAt(corner);

            // Ask twice: the same corner must always give the same look.
            helper.m_246336_(style.equals(HouseStyleProcessor.styleAt(corner.m_7949_())),
                    "the same corner " + corner + " drew two looks: half a roof of each");

            paints.add(style.paint());
            walls.add(style.wall());
            styles.add(style);
        }
        // Every paint value must appear at least once among the 400 draws, and likewise every wall
        // value below.
        helper.m_246336_(paints.size() == SkyVillageBlocks.Paint.values().length,
                "400 houses drew only the paints " + paints);
        helper.m_246336_(walls.size() == HouseStyleProcessor.Wall.values().length,
                "400 houses drew only the walls " + walls);
        // Paint and wall drawn independently give every combination.
        helper.m_246336_(styles.size()
                        == SkyVillageBlocks.Paint.values().length * HouseStyleProcessor.Wall.values().length,
                "400 houses drew only " + styles.size() + " of the sixteen looks: "
                        + "paint and wall are tied together");

        // Neighbouring houses should not share a roof colour more often than chance.
        int same = 0;
        // 200 corners along a diagonal, i = 1 giving (-863, 87, 5089); each is paired with the
        // position m_122030_(14) gives from it, and only the two paints are compared.
        for (int i = 0; i < 200; i++) {
            BlockPos corner = new BlockPos(-900 + i * 37, 87, 5100 - i * 11);
            if (HouseStyleProcessor.styleAt(corner).paint()
                    == HouseStyleProcessor.styleAt(corner.m_122030_(14)).paint()) {
                same++;
            }
        }
        // The bound is half the samples, so 99 matching pairs still passes and 100 fails.
        helper.m_246336_(same < 100,
                same + " neighbours in 200 share their roof colour: "
                        + "a draw of four gives about 50");

        helper.m_177412_();
    }

    /**
     * Repainting swaps a block for its counterpart in the drawn colour but keeps
     * every property of the state; unpainted blocks are left alone.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void aRepaintedBlockKeepsItsShape(GameTestHelper helper) {
        // Styles here are built directly for every paint and wall pair instead of drawn by
        // position, so each combination is tested whatever styleAt returns.
        for (SkyVillageBlocks.Paint paint : SkyVillageBlocks.Paint.values()) {
            for (HouseStyleProcessor.Wall wall : HouseStyleProcessor.Wall.values()) {
                HouseStyleProcessor.Style style = new HouseStyleProcessor.Style(paint, wall);

                // A stair is a shape, not a name.
                BlockState stair = SkyVillageBlocks.SHELL_TILE_STAIRS.get().m_49966_()
                        .m_61124_(StairBlock.f_56841_, Direction.WEST)
                        .m_61124_(StairBlock.f_56842_, Half.TOP)
                        .m_61124_(StairBlock.f_56843_, StairsShape.OUTER_LEFT);
                // Only the block may change: the facing, half and shape set above must survive the
                // repaint.
                BlockState roof = HouseStyleProcessor.repaint(stair, style);
                helper.m_246336_(roof.m_60734_() instanceof StairBlock
                                && roof.m_61143_(StairBlock.f_56841_) == Direction.WEST
                                && roof.m_61143_(StairBlock.f_56842_) == Half.TOP
                                && roof.m_61143_(StairBlock.f_56843_) == StairsShape.OUTER_LEFT,
                        style + ": the roof stair became " + roof);
                // The plain shell-tile stair is the turquoise roof: turquoise must keep it and any
                // other paint must replace it.
                helper.m_246336_((roof.m_60734_() == SkyVillageBlocks.SHELL_TILE_STAIRS.get())
                                == (paint == SkyVillageBlocks.Paint.TURQUOISE),
                        style + ": the roof stair is " + roof.m_60734_());

                // The door starts as the TURQUOISE painted door, so a turquoise style leaves the
                // block as it is and any other must turn it into that paint's door, with facing,
                // half and hinge unchanged.
                BlockState door = SkyVillageBlocks.PAINTED_DOORS.get(SkyVillageBlocks.Paint.TURQUOISE).get().m_49966_()
                        .m_61124_(DoorBlock.f_52726_, Direction.SOUTH)
                        .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER)
                        .m_61124_(DoorBlock.f_52728_, DoorHingeSide.RIGHT);
                BlockState painted = HouseStyleProcessor.repaint(door, style);
                helper.m_246336_(painted.m_60734_() == SkyVillageBlocks.PAINTED_DOORS.get(paint).get()
                                && painted.m_61143_(DoorBlock.f_52726_) == Direction.SOUTH
                                && painted.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER
                                && painted.m_61143_(DoorBlock.f_52728_) == DoorHingeSide.RIGHT,
                        style + ": the door became " + painted);

                // The shutter likewise starts turquoise, with facing EAST and its boolean property
                // f_57514_ set true; both must carry over to the shutter of the drawn paint.
                BlockState shutter = SkyVillageBlocks.SHUTTERS.get(SkyVillageBlocks.Paint.TURQUOISE).get().m_49966_()
                        .m_61124_(TrapDoorBlock.f_54117_, Direction.EAST)
                        .m_61124_(TrapDoorBlock.f_57514_, true);
                BlockState hung = HouseStyleProcessor.repaint(shutter, style);
                helper.m_246336_(hung.m_60734_() == SkyVillageBlocks.SHUTTERS.get(paint).get()
                                && hung.m_61143_(TrapDoorBlock.f_54117_) == Direction.EAST
                                && hung.m_61143_(TrapDoorBlock.f_57514_),
                        style + ": the shutter became " + hung);

                // Wood and glass keep their coats.
                BlockState planks = Blocks.f_50705_.m_49966_();
                // Compared with ==, so repaint must hand back the very same state object for
                // blocks it does not paint, not an equal copy.
                helper.m_246336_(HouseStyleProcessor.repaint(planks, style) == planks,
                        style + " repainted oak planks");
                BlockState glass = SkyVillageBlocks.CLOUD_GLASS.get().m_49966_();
                helper.m_246336_(HouseStyleProcessor.repaint(glass, style) == glass,
                        style + " repainted the glass");
            }
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void aLaidHouseIsOfOneColourThroughout(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        for (String name : HOUSES) {
            // Each template is looked up by its inosky:village path; an absent one becomes null
            // and is reported by name in the check below.
            StructureTemplate template = level.m_215082_()
                    .m_230407_(new ResourceLocation("inosky", "village/" + name)).orElse(null);
            helper.m_246336_(template != null, "no template village/" + name);

            // Check several corners, each with its own drawn look.
            for (int i = 0; i < 4; i++) {
                // Four corners 14 apart along x, from (700, 87, 2300) to (742, 87, 2300), each
                // with its own drawn style.
                BlockPos corner = new BlockPos(700 + i * 14, 87, 2300);
                HouseStyleProcessor.Style style = HouseStyleProcessor.styleAt(corner);

                StructurePlaceSettings settings = new StructurePlaceSettings();
                // The template is written out to a tag and read back by hand: the "palette" and
                // "blocks" lists hold compound entries (NBT type 10), and each cell's "pos" holds
                // ints (type 3).
                CompoundTag saved = template.m_74618_(new CompoundTag());
                ListTag palette = saved.m_128437_("palette", 10);
                ListTag cells = saved.m_128437_("blocks", 10);
                int roof = 0;
                int painted = 0;
                for (int c = 0; c < cells.size(); c++) {
                    CompoundTag cell = cells.m_128728_(c);
                    ListTag at = cell.m_128437_("pos", 3);
                    // A cell's "state" is an index into the palette, resolved to a block state
                    // through the level's block registry.
                    BlockState laid = NbtUtils.m_247651_(
                            level.m_246945_(Registries.f_256747_),
                            palette.m_128728_(cell.m_128451_("state")));
                    // The raw info sits at the corner plus the cell offset and carries no tag; it
                    // is passed as both the original and the current info, with the corner as both
                    // positions.
                    StructureTemplate.StructureBlockInfo raw = new StructureTemplate.StructureBlockInfo(
                            corner.m_7918_(at.m_128763_(0), at.m_128763_(1), at.m_128763_(2)), laid, null);

                    StructureTemplate.StructureBlockInfo info = HouseStyleProcessor.INSTANCE
                            .m_7382_(level, corner, corner, raw, raw, settings);
                    Block block = info.f_74676_().m_60734_();
                    // String.valueOf turns a missing registry key into "null" rather than
                    // throwing, so the suffix checks below just fail to match.
                    String id = String.valueOf(ForgeRegistries.BLOCKS.getKey(block));

                    // Suffix matching catches the plain tile and its stair as well as every
                    // painted variant. The plain block must appear exactly when the paint is
                    // TURQUOISE; otherwise the id must begin with inosky: followed by the paint
                    // name in lower case.
                    if (id.endsWith("shell_tile") || id.endsWith("shell_tile_stairs")) {
                        roof++;
                        boolean first = block == SkyVillageBlocks.SHELL_TILE.get()
                                || block == SkyVillageBlocks.SHELL_TILE_STAIRS.get();
                        helper.m_246336_(first == (style.paint() == SkyVillageBlocks.Paint.TURQUOISE)
                                        && (first || id.startsWith("inosky:" + style.paint().name().toLowerCase())),
                                name + " at " + corner + " drew " + style + " and has a roof block " + id);
                    }
                    // Every door or trapdoor left after processing must be the door or shutter of
                    // the drawn paint.
                    if (block instanceof DoorBlock || block instanceof TrapDoorBlock) {
                        painted++;
                        helper.m_246336_(block == SkyVillageBlocks.PAINTED_DOORS.get(style.paint()).get()
                                        || block == SkyVillageBlocks.SHUTTERS.get(style.paint()).get(),
                                name + " at " + corner + " drew " + style + " and has " + id);
                    }
                    // Unless the drawn wall is CLOUD_BRICK, no cloud brick may remain, so the wall
                    // swap must reach every cloud brick block in the template.
                    if (style.wall() != HouseStyleProcessor.Wall.CLOUD_BRICK) {
                        helper.m_246336_(block != SkyVillageBlocks.CLOUD_BRICK.get(),
                                name + " at " + corner + " drew " + style
                                        + " and kept cloud brick at " + info.f_74675_());
                    }
                }
                // Too few roof blocks or doors means the template has changed.
                helper.m_246336_(roof > 40 && painted >= 2,
                        name + ": " + roof + " roof blocks and " + painted
                                + " doors and shutters - the template is not the house it was");
            }
        }
        // Reached after all five templates have been processed at all four corners.
        helper.m_177412_();
    }
}
