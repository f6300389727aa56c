package com.garrezo.inosky.structures;

import com.garrezo.inosky.entities.SkySharkEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyStructures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * The lake next to the altar: a basin of sea cloud with a wavy shore, banks graded into the
 * surrounding land, and sky sharks posted over the water.
 */
public class AltarLakePiece extends StructurePiece {

    /** Deepest the lake floor goes below the surface. */
    public static final int MAX_DEPTH = 5;

    /**
     * Bank height is counted from one block above the lake surface.
     */
    public static final int BANK = 2;

    /** How far past the shore the land is reshaped. */
    public static final int SLOPE = 12;

    /**
     * Extra blocks cleared above the ground so plants standing on it go too.
     */
    private static final int PLANTS = 2;

    /**
     * Most blocks filled downward under a floor or bank, which stops a column from sinking into a
     * deep cave.
     */
    private static final int FILL = 16;

    /** Roaming range given to each shark. */
    public static final int SHARK_RANGE = 48;

    /**
     * Passed with SHARK_RANGE to SkySharkEntity.post.
     */
    public static final int SHARK_ROUND = 26;

    /** How far above the surface the sharks are placed. */
    public static final int SHARK_HEIGHT = 3;

    private final int centreX;

    private final int centreZ;

    private final int surfaceY;

    public AltarLakePiece(int centreX, int centreZ, int surfaceY) {
        super(SkyStructures.ALTAR_LAKE_PIECE.get(), 0, box(centreX, centreZ, surfaceY));
        this.centreX = centreX;
        this.centreZ = centreZ;
        this.surfaceY = surfaceY;
    }

    public AltarLakePiece(CompoundTag tag) {
        super(SkyStructures.ALTAR_LAKE_PIECE.get(), tag);
        this.centreX = tag.m_128451_("CX");
        this.centreZ = tag.m_128451_("CZ");
        this.surfaceY = tag.m_128451_("Surface");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("CX", this.centreX);
        tag.m_128405_("CZ", this.centreZ);
        tag.m_128405_("Surface", this.surfaceY);
    }

    private static BoundingBox box(int centreX, int centreZ, int surfaceY) {
        // Covers the widest shore, 28 × 1.13 ≈ 31.6, plus SLOPE 12, giving about 43.6.
        int half = 44;
        return new BoundingBox(
                centreX - half, surfaceY - MAX_DEPTH - 1, centreZ - half,
                centreX + half, surfaceY + 1 + SLOPE, centreZ + half);
    }

    /**
     * How far out the lake reaches in this direction.
     *
     * Two waves around it, each with its own hash for a phase, so no two lakes turn the same way
     * and one lake's edge meanders instead of following a circle.
     */
    public static double shore(int centreX, int centreZ, double angle) {
        // A fixed seed per centre, so every chunk of one lake sees the same shore.
        long hash = Mth.m_14130_(centreX, 181, centreZ);
        double first = (hash & 0xffff) / 65536.0 * Math.PI * 2.0;
        double second = ((hash >>> 16) & 0xffff) / 65536.0 * Math.PI * 2.0;
        // The radius stays between 28 × 0.87 ≈ 24.4 and 28 × 1.13 ≈ 31.6.
        return 28.0 * (1.0 + 0.08 * Math.sin(3.0 * angle + first) + 0.05 * Math.sin(5.0 * angle + second));
    }

    public static boolean inLake(int centreX, int centreZ, int x, int z) {
        return Math.hypot(x - centreX, z - centreZ) <= shore(centreX, centreZ, Math.atan2(z - centreZ, x - centreX));
    }

    /** How many blocks the bank climbs at this distance past the shore. */
    public static int rise(double pastShore) {
        // There is a flat strip of SLOPE/6 = 2 blocks past the shore; at 5.5 blocks out the bank
        // rises floor(3.5) = 3.
        if (pastShore <= SLOPE / 6.0) return 0;
        return (int) Math.floor(pastShore - SLOPE / 6.0);
    }

    /** How far the lake floor lies below the surface here; 0 outside the lake. */
    public static int depth(int centreX, int centreZ, int x, int z) {
        double fromShore = shore(centreX, centreZ, Math.atan2(z - centreZ, x - centreX))
                - Math.hypot(x - centreX, z - centreZ);
        if (fromShore < 0.0) return 0;
        // Depth grows by one for every two blocks in from the shore; 3 blocks in gives ceil(1.5) =
        // 2. Never less than 1 inside, never more than MAX_DEPTH.
        return Mth.m_14045_((int) Math.ceil(fromShore * 0.5), 1, MAX_DEPTH);
    }

    /** Where the sharks are placed: a ring over the water, around the centre. */
    public static List<BlockPos> sharkPosts(int centreX, int centreZ, int surfaceY) {
        long hash = Mth.m_14130_(centreX, 93, centreZ);
        // Bit 0 picks the count; bits 8 to 23 pick the turn, so the two stay apart.
        int count = 3 + (int) (hash & 1); // three or four
        double turn = ((hash >>> 8) & 0xffff) / 65536.0 * Math.PI * 2.0;
        var posts = new ArrayList<BlockPos>();
        for (int i = 0; i < count; i++) {
            double angle = turn + Math.PI * 2.0 * i / count;
            posts.add(new BlockPos(
                    centreX + (int) Math.round(Math.cos(angle) * 28.0 * 0.72),
                    surfaceY + SHARK_HEIGHT,
                    centreZ + (int) Math.round(Math.sin(angle) * 28.0 * 0.72)));
        }
        return posts;
    }

    /** The block the lake floor is made of, picked per column. */
    private static BlockState bed(int x, int z) {
        // Each column draws from its own hash, so the floor matches across chunk borders; about
        // 36/256, 40/256 and 180/256 of columns get each block.
        int roll = (int) (Mth.m_14130_(x, 7, z) >>> 4 & 0xff);
        Block block = roll < 36 ? Blocks.f_49994_
                : roll < 76 ? Blocks.f_50546_ : Blocks.f_50493_;
        return block.m_49966_();
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        BlockState cloud = SkyBlocks.SEA_CLOUD.get().m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockState dirt = Blocks.f_50493_.m_49966_();
        BlockState grass = Blocks.f_50440_.m_49966_();
        int bank = surfaceY + 1;
        BlockPos.MutableBlockPos work = new BlockPos.MutableBlockPos();

        // Only the overlap of this chunk and the piece is touched, since generation writes one
        // chunk at a time.
        for (int x = Math.max(chunkBox.m_162395_(), this.f_73383_.m_162395_());
             x <= Math.min(chunkBox.m_162399_(), this.f_73383_.m_162399_()); x++) {
            for (int z = Math.max(chunkBox.m_162398_(), this.f_73383_.m_162398_());
                 z <= Math.min(chunkBox.m_162401_(), this.f_73383_.m_162401_()); z++) {

                double angle = Math.atan2(z - centreZ, x - centreX);
                double pastShore = Math.hypot(x - centreX, z - centreZ) - shore(centreX, centreZ, angle);
                // Only SLOPE blocks out from the shore are reshaped; land further out keeps its
                // shape.
                if (pastShore > SLOPE) continue;

                int top = plains(level, x, z);

                if (pastShore <= 0) {
                    int floor = surfaceY - depth(centreX, centreZ, x, z);

                    // fill the gap under the floor with dirt, at most FILL blocks down
                    for (int y = floor - 1; y >= floor - FILL && holdsNothing(level.m_8055_(work.m_122178_(x, y, z))); y--)
                        level.m_7731_(work, dirt, 2);

                    // The dirt fill has to come before the floor, because it stops at the first
                    // block that holds something.
                    level.m_7731_(work.m_122178_(x, floor, z), bed(x, z), 2);

                    // cloud from the floor up to the surface
                    for (int y = floor + 1; y <= surfaceY; y++)
                        level.m_7731_(work.m_122178_(x, y, z), cloud, 2);

                    // clear whatever stands above the water
                    for (int y = surfaceY + 1; y <= Math.max(top, surfaceY) + PLANTS; y++) {
                        if (!level.m_8055_(work.m_122178_(x, y, z)).m_60795_()) {
                            level.m_7731_(work, air, 2);
                            // Vines on the blocks beside the removed block lose their support, so
                            // they are trimmed as well.
                            dropVines(level, work);
                        }
                    }
                    continue;
                }

                int rise = rise(pastShore);
                // Within a band of rise either side of the bank, the ground is left untouched, so
                // the bank steepens as the slope climbs.
                if (top > bank + rise) {
                    // cut higher ground down to the bank's height
                    for (int y = bank + rise + 1; y <= top + PLANTS; y++) {
                        if (!level.m_8055_(work.m_122178_(x, y, z)).m_60795_()) {
                            level.m_7731_(work, air, 2);
                            dropVines(level, work);
                        }
                    }
                    level.m_7731_(work.m_122178_(x, bank + rise, z), grass, 2);
                    for (int y = bank + rise - 1; y >= bank + rise - 2; y--) {
                        // Blocks that already count as dirt are kept, as is grass, under the new
                        // top.
                        if (!level.m_8055_(work.m_122178_(x, y, z)).m_204336_(BlockTags.f_144274_))
                            level.m_7731_(work, dirt, 2);
                    }
                } else if (top < bank - rise) {
                    // build lower ground up to the bank's height, at most FILL blocks deep
                    for (int y = bank - rise; y >= bank - rise - FILL
                            && holdsNothing(level.m_8055_(work.m_122178_(x, y, z))); y--)
                        level.m_7731_(work, y == bank - rise ? grass : dirt, 2);
                    // The old top is now buried under the fill, so grass there turns to dirt.
                    if (level.m_8055_(work.m_122178_(x, top, z)).m_60713_(Blocks.f_50440_))
                        level.m_7731_(work, dirt, 2);
                }
            }
        }

        for (BlockPos post : sharkPosts(centreX, centreZ, surfaceY)) {
            // Each shark is spawned only by the chunk that holds its post, so it is never doubled.
            if (!chunkBox.m_71051_(post)) continue;
            SkySharkEntity shark = SkyEntities.SKY_SHARK.get().m_20615_(level.m_6018_());
            if (shark == null) continue;
            shark.m_7678_(post.m_123341_() + 0.5, post.m_123342_(), post.m_123343_() + 0.5,
                    random.m_188501_() * 360.0f, 0.0f);
            // The shark is tied to the lake centre at shark height, not to its own post.
            shark.post(new BlockPos(centreX, surfaceY + SHARK_HEIGHT, centreZ), SHARK_RANGE, SHARK_ROUND);
            // Made persistent so a shark spawned at worldgen does not despawn.
            shark.m_21530_();
            level.m_47205_(shark);
        }
    }

    /**
     * The first solid ground in this column, looking down past air, leaves, logs and replaceable
     * blocks, but no lower than the fill reaches below the deepest floor.
     */
    private int plains(WorldGenLevel level, int x, int z) {
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos(
                x, level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1, z);
        // The probe stops here even over a void, so every fill below stays inside its FILL budget.
        int lowest = surfaceY - MAX_DEPTH - FILL;
        while (probe.m_123342_() > lowest) {
            BlockState state = level.m_8055_(probe);
            if (state.m_60795_() || state.m_204336_(BlockTags.f_13035_)
                    || state.m_204336_(BlockTags.f_13106_) || state.m_247087_())
                probe.m_122184_(0, -1, 0);
            else break;
        }
        return probe.m_123342_();
    }

    /** Takes away the face of neighbouring vines that hung on the removed block. */
    private static void dropVines(WorldGenLevel level, BlockPos gone) {
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos beside = gone.m_121945_(side);
            BlockState state = level.m_8055_(beside);
            if (!state.m_60713_(Blocks.f_50191_)) continue;
            // keep it if it still has another wall or a ceiling to hang from
            BlockState left = state.m_61124_(VineBlock.m_57883_(side.m_122424_()), false);
            boolean held = false;
            for (Direction face : Direction.values())
                held |= face != Direction.DOWN && left.m_61143_(VineBlock.m_57883_(face));
            level.m_7731_(beside, held ? left : Blocks.f_50016_.m_49966_(), 2);
        }
    }

    private static boolean holdsNothing(BlockState state) {
        // Fluids count as empty here, so lakes and water under the floor are filled over.
        return state.m_60795_() || state.m_247087_() || !state.m_60819_().m_76178_();
    }
}
