package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyBirkaBlocks;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.BirkaLiving;
import com.garrezo.inosky.worldgen.BirkaScarFeature;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * One building of a living Birkan town: its home's template on its lot, its ground course at
 * {@link #groundY()}, brick under it down to the cloud, and before each way in the steps that
 * bring the island to its sill.
 *
 * <p>The piece carries the ground before each way in, read from the generator when the town was
 * laid out, so the steps are the same in every chunk and after a save.</p>
 */
public class BirkanHomePiece extends TemplateStructurePiece {
    /** How many blocks out from its sill a way is laid. */
    public static final int REACH = BirkaLiving.APRON;

    /** The most brick under a step, or under the lowest block of a building's column. */
    public static final int FOOTING = 8;

    private final BirkaLiving.Lot lot;
    private final int groundY;
    /** The ground before each way in, in the order of the home's entries, {@link #REACH} blocks out. */
    private final int[][] lanes;
    /** The template's blocks that are not air, where they stand; read when first asked. */
    private Set<BlockPos> solid;

    public BirkanHomePiece(StructureTemplateManager templates, BirkaLiving.Lot lot, int groundY, int[][] lanes) {
        super(SkyStructures.BIRKAN_HOME_PIECE.get(), 0, templates, id(lot.home()), id(lot.home()).toString(),
                settings(lot.rotation()), lot.origin(groundY));
        this.lot = lot;
        this.groundY = groundY;
        // Each lane is copied, so the caller may change its arrays afterwards without moving the
        // steps.
        this.lanes = new int[lanes.length][];
        for (int i = 0; i < lanes.length; i++) this.lanes[i] = lanes[i].clone();
        // The box is worked out from the lot, ground course and lanes alone, so it does not need
        // the template.
        this.f_73383_ = box();
    }

    /** Reads back the lot, the ground course and the ground before every way in. */
    public BirkanHomePiece(StructureTemplateManager templates, CompoundTag tag) {
        super(SkyStructures.BIRKAN_HOME_PIECE.get(), tag, templates,
                id -> settings(Rotation.valueOf(tag.m_128461_("Rot"))));
        // The lot is rebuilt from the fields the save writes; "Rot" serves both the settings and
        // the lot.
        this.lot = new BirkaLiving.Lot(BirkaLiving.Home.valueOf(tag.m_128461_("Home")),
                tag.m_128451_("MinX"), tag.m_128451_("MinZ"), tag.m_128451_("SizeX"), tag.m_128451_("SizeZ"),
                Rotation.valueOf(tag.m_128461_("Rot")), tag.m_128451_("Ring"));
        this.groundY = tag.m_128451_("Ground");
        // Lanes are read back by count, then as "Lane0", "Lane1" and so on, the keys the save
        // writes.
        this.lanes = new int[tag.m_128451_("Lanes")][];
        for (int i = 0; i < lanes.length; i++) lanes[i] = tag.m_128465_("Lane" + i);
        this.f_73383_ = box();
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        tag.m_128359_("Home", lot.home().name());
        tag.m_128405_("MinX", lot.minX());
        tag.m_128405_("MinZ", lot.minZ());
        tag.m_128405_("SizeX", lot.sizeX());
        tag.m_128405_("SizeZ", lot.sizeZ());
        // Saved by enum name, which the loading constructor parses with Rotation.valueOf.
        tag.m_128359_("Rot", lot.rotation().name());
        tag.m_128405_("Ring", lot.ring());
        tag.m_128405_("Ground", groundY);
        tag.m_128405_("Lanes", lanes.length);
        for (int i = 0; i < lanes.length; i++) tag.m_128385_("Lane" + i, lanes[i]);
    }

    /** Turned with the lot about the template's origin; structure blocks are left out. */
    private static StructurePlaceSettings settings(Rotation rotation) {
        return new StructurePlaceSettings().m_74379_(rotation).m_74383_(BlockIgnoreProcessor.f_74046_);
    }

    /** The template of a home, sized exactly as the home. */
    public static ResourceLocation id(BirkaLiving.Home home) {
        return new ResourceLocation("inosky", "birka/town/" + home.template);
    }

    public BirkaLiving.Lot lot() {
        return lot;
    }

    /** The y of the ground course, the template's layer {@code sunk}. */
    public int groundY() {
        return groundY;
    }

    /** The ground before each way in, one lane per entry of its home. */
    public int[][] lanes() {
        int[][] copy = new int[lanes.length][];
        for (int i = 0; i < lanes.length; i++) copy[i] = lanes[i].clone();
        return copy;
    }

    /** The lot's footprint, from the template's bottom layer to its top. */
    public BoundingBox walls() {
        // The ground course is the template's layer sunk, so its bottom layer lies sunk below it:
        // ground 80, sunk 2 and height 9 span y 78 to 86.
        int bottom = groundY - lot.home().sunk;
        return new BoundingBox(lot.minX(), bottom, lot.minZ(), lot.maxX(), bottom + lot.home().height - 1, lot.maxZ());
    }

    /** Where a template cell of this building stands in the world. */
    public BlockPos inTheWorld(int x, int y, int z) {
        return inTheWorld(lot, groundY, x, y, z);
    }

    /** Where a template cell of a lot stands in the world, its ground course at {@code groundY}. */
    public static BlockPos inTheWorld(BirkaLiving.Lot lot, int groundY, int x, int y, int z) {
        // Only the lot's rotation is used, as in placing, so a cell comes out where the template
        // puts it.
        return lot.origin(groundY).m_121955_(StructureTemplate.m_74563_(
                new StructurePlaceSettings().m_74379_(lot.rotation()), new BlockPos(x, y, z)));
    }

    /** Whether a block of this building's own stands at {@code pos}: not the air of its rooms. */
    public boolean owns(BlockPos pos) {
        // Positions outside the walls are answered without reading the template.
        if (!walls().m_71051_(pos)) return false;
        // The solid cells are found once and kept for later calls.
        if (solid == null) {
            Set<BlockPos> found = new HashSet<>();
            for (Map.Entry<BlockPos, Boolean> cell : cells().entrySet()) {
                if (!cell.getValue()) found.add(cell.getKey());
            }
            solid = found;
        }
        return solid.contains(pos);
    }

    /** The template's cells where they stand, each marked true when it holds air. */
    private Map<BlockPos, Boolean> cells() {
        // The template is read in its saved form: a palette of states, and for each block its
        // position and palette index.
        CompoundTag saved = f_73656_.m_74618_(new CompoundTag());
        ListTag palette = saved.m_128437_("palette", 10);
        boolean[] air = new boolean[palette.size()];
        for (int i = 0; i < palette.size(); i++) {
            String name = palette.m_128728_(i).m_128461_("Name");
            // Only these three blocks count as air; every other state in the palette is solid.
            air[i] = name.equals("minecraft:air") || name.equals("minecraft:cave_air") || name.equals("minecraft:void_air");
        }
        ListTag blocks = saved.m_128437_("blocks", 10);
        Map<BlockPos, Boolean> cells = new HashMap<>();
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.m_128728_(i);
            ListTag pos = block.m_128437_("pos", 3);
            // Keys are world positions, so they compare directly with the positions passed to
            // owns.
            cells.put(inTheWorld(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2)), air[block.m_128451_("state")]);
        }
        return cells;
    }

    /**
     * The walls, grown down by {@link #FOOTING} for the brick under them, with the steps laid before
     * every way in.
     */
    private BoundingBox box() {
        BoundingBox box = walls().m_71045_(0, 0, 0);
        // Brick may go FOOTING blocks under the bottom layer: a bottom at 78 reaches 70.
        box.m_162386_(new BoundingBox(lot.minX(), box.m_162396_() - FOOTING, lot.minZ(), lot.maxX(), box.m_162396_(), lot.maxZ()));
        for (int i = 0; i < lanes.length; i++) {
            BirkaLiving.Entry entry = lot.home().entries.get(i);
            // Only the sill's x and z are used, so the layer given here does not matter.
            BlockPos sill = inTheWorld(entry.x(), lot.home().sunk + 1, entry.z());
            Direction out = lot.rotation().m_55954_(entry.out());
            // This is the way lay() builds from the same course and lane, so the box holds every
            // block it sets.
            Way way = way(groundY, lanes[i], entry.step());
            for (int k = 0; k < way.length(); k++) {
                int x = sill.m_123341_() + out.m_122429_() * (k + 1);
                int z = sill.m_123343_() + out.m_122431_() * (k + 1);
                int top = way.top()[k];
                // The column runs from FOOTING under the lower of step and ground, for the brick,
                // up to two over the higher, for the room lay() clears.
                box.m_162386_(new BoundingBox(x, Math.min(top, lanes[i][k]) - FOOTING, z,
                        x, Math.max(top, lanes[i][k]) + 2, z));
            }
        }
        return box;
    }

    /**
     * The ground before a sill, {@code n} blocks out along {@code out}: the top of each column as
     * the generator lays it. Only the sill's x and z count.
     */
    public static int[] lane(ChunkGenerator generator, LevelHeightAccessor heights, RandomState noise,
                             BlockPos sill, Direction out, int n) {
        int[] lane = new int[n];
        for (int k = 0; k < n; k++) {
            int x = sill.m_123341_() + out.m_122429_() * (k + 1);
            int z = sill.m_123343_() + out.m_122431_() * (k + 1);
            // The heightmap gives the first free y, so minus one is the column's top.
            lane[k] = generator.m_223235_(x, z, Heightmap.Types.OCEAN_FLOOR_WG, heights, noise) - 1;
        }
        return lane;
    }

    /**
     * The steps laid before a way in whose ground course lies at {@code sillY}, over the ground
     * {@code ground} (the top of each column out from the sill). One walks out from the sill with
     * his feet one over the course:
     * <ul>
     *   <li>before a stair ({@code step}), the first block is a landing level with the course;</li>
     *   <li>where the island lies more than a block under his feet, a stair goes down from where he
     *   stands, a block a step, on brick;</li>
     *   <li>where it lies more than a block over them, it is cut down to a block over them (the
     *   first block out, under the lintel, to the course);</li>
     *   <li>otherwise he steps on the island as it lies.</li>
     * </ul>
     * The way ends where the island does: where it lies more than eight blocks under the step he
     * would take.
     */
    public static Way way(int sillY, int[] ground, boolean step) {
        int[] top = new int[ground.length];
        boolean[] stair = new boolean[ground.length];
        // The walker's feet, in half blocks over the course: he starts on the sill.
        int feet = 2;
        int length = 0;
        while (length < ground.length) {
            int k = length;
            // How far the ground lies over the course, negative under it. Standing on the course
            // (feet 2), the way ends where it lies 9 or more under; on a stair at the course (feet
            // 1), 10 or more.
            int island = ground[k] - sillY;
            // More than eight blocks under the step he would take, the island has ended.
            if (island < Math.floorDiv(feet, 2) - 1 - 8) break;
            int at;
            // With the ground two over the course, the tops are 0 (under the lintel), then 1, then
            // 2 on the ground. With it three under, stairs stand at 0, -1 and -2, then -3 on the
            // ground.
            if (k == 0 && step) {
                // The landing before a stair, level with the course.
                at = 0;
            } else if (2 * (island + 1) < feet - 2) {
                // A stair, level with where he stands; on it his feet are half a block lower.
                at = (feet & ~1) / 2 - 1;
                // (feet & ~1) rounds an odd feet down, below zero too, so each stair lies one
                // block under the last.
                stair[k] = true;
            } else if (k == 0) {
                // The first block out lies under the lintel: never over the course.
                at = Math.min(island, 0);
            } else if (2 * (island + 1) > feet + 2) {
                // The island is cut to a block over his feet.
                at = Math.floorDiv(feet, 2);
            } else {
                // Within a block of his feet either way, he steps on the ground as it lies.
                at = island;
            }
            top[k] = at + sillY;
            // On a stair the feet are half a block lower, so feet is odd there and even elsewhere.
            feet = 2 * (at + 1) - (stair[k] ? 1 : 0);
            length++;
        }
        // The arrays are cut to the blocks laid, so a way that ended early is shorter than its
        // lane.
        return new Way(Arrays.copyOf(top, length), Arrays.copyOf(stair, length));
    }

    /**
     * The steps before a way in, block by block out from the sill.
     *
     * @param top   the y of the block one stands on
     * @param stair whether that block is a stair that goes up to the door
     */
    public record Way(int[] top, boolean[] stair) {
        /** How many blocks out the way is laid: up to where the island ends. */
        public int length() {
            return top.length;
        }
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        BoundingBox box = this.f_73383_;
        super.m_213694_(level, structures, generator, random, chunkBox, chunk, pivot);
        // The template works its own box out again; the steps and the footing are kept in this one.
        this.f_73383_ = box;
        foot(level, chunkBox);
        for (int i = 0; i < lanes.length; i++) lay(level, chunkBox, i);
    }

    /** Brick under the lowest cell of every column of the building, down to the cloud. */
    private void foot(WorldGenLevel level, BoundingBox chunkBox) {
        Map<Long, Integer> lowest = new HashMap<>();
        for (BlockPos cell : cells().keySet()) {
            // Keyed by column with y set to zero. Air cells count too, so this is the template's
            // bottom layer in each column.
            lowest.merge(BlockPos.m_121882_(cell.m_123341_(), 0, cell.m_123343_()), cell.m_123342_(), Math::min);
        }
        BlockState brick = SkyBirkaBlocks.BRICK.get().m_49966_();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (Map.Entry<Long, Integer> column : lowest.entrySet()) {
            int x = BlockPos.m_121983_(column.getKey()), z = BlockPos.m_122015_(column.getKey());
            int bottom = column.getValue();
            // Each column is footed in the one chunk that holds its lowest cell.
            if (!chunkBox.m_71051_(at.m_122178_(x, bottom, z))) continue;
            // From a lowest cell at 78, brick goes from 77 down to 70, stopping at the first cloud
            // block or the level's lowest y.
            for (int y = bottom - 1; y >= bottom - FOOTING && y >= level.m_141937_()
                    && !BirkaScarFeature.cloud(level.m_8055_(at.m_122178_(x, y, z))); y--) {
                // Flag 2 sends the change to clients without updating neighbours.
                level.m_7731_(at, brick, 2);
            }
        }
    }

    /** The steps before the way in of entry {@code i}, by {@link #way}. */
    private void lay(WorldGenLevel level, BoundingBox chunkBox, int i) {
        BirkaLiving.Entry entry = lot.home().entries.get(i);
        BlockPos sill = inTheWorld(entry.x(), lot.home().sunk + 1, entry.z());
        Direction out = lot.rotation().m_55954_(entry.out());
        int[] lane = lanes[i];
        // Built exactly as box() builds it, from the same course and lane.
        Way way = way(groundY, lane, entry.step());
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockState brick = SkyBirkaBlocks.BRICK.get().m_49966_();
        // A stair that goes up to the door faces back towards it.
        BlockState stair = SkyBirkaBlocks.BRICK_STAIRS.get().m_49966_()
                .m_61124_(StairBlock.f_56841_, out.m_122424_()).m_61124_(StairBlock.f_56842_, Half.BOTTOM);
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int k = 0; k < way.length(); k++) {
            int x = sill.m_123341_() + out.m_122429_() * (k + 1);
            int z = sill.m_123343_() + out.m_122431_() * (k + 1);
            int top = way.top()[k];
            // A block is laid in the chunk that holds its top; the blocks over and under it
            // follow, wherever they lie.
            if (!chunkBox.m_71051_(at.m_122178_(x, top, z))) continue;
            // Where the way stands on the ground itself nothing is laid, and only the room over it
            // is cleared.
            if (way.stair()[k] || top > lane[k]) {
                // A stair, or a landing of brick over the island, on brick down to the ground.
                level.m_7731_(at, way.stair()[k] ? stair : brick, 2);
                // Brick goes down at most FOOTING blocks and stops at the first block that is
                // neither air nor replaceable.
                for (int y = top - 1; y >= top - FOOTING && holdsNothing(level.m_8055_(at.m_122178_(x, y, z))); y--) {
                    level.m_7731_(at, brick, 2);
                }
            }
            // Room over it: the island cut down to it, and whatever stands in the way.
            for (int y = top + 1; y <= Math.max(lane[k], top + 2); y++) {
                if (!level.m_8055_(at.m_122178_(x, y, z)).m_60795_()) level.m_7731_(at, air, 2);
            }
        }
    }

    /** Air, or something the brick under a step may take the place of. */
    private static boolean holdsNothing(BlockState state) {
        return state.m_60795_() || state.m_247087_();
    }

    /**
     * Left empty, so data markers in the template produce nothing.
     */
    @Override
    protected void m_213704_(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box) {
    }
}
