package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.init.SkyVillageBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * The seafront along a skerry's seaward edge: cloud aprons around the given footprints,
 * a cut-cloud walkway, two lamp posts and an optional wooden pier.
 *
 * <p>Coordinates are local: u runs along the shore, v runs seaward, both from the origin.
 * The walkway's seaward offset is stored per u; the pier runs along u = {@link #PIER_U}.
 * Every dimension is stored in the NBT.</p>
 */
public class SeafrontPiece extends StructurePiece {
    /**
     * The walkway spans u from -21 to 16, 38 columns, which foot must cover one entry each.
     */
    static final int PROMENADE_FROM = -21;
    static final int PROMENADE_TO = 16;
    static final int PIER_U = -8;
    // along-axis positions of the two lamp posts
    private static final int[] LAMPS_U = {-4, 16};
    private static final int BEACH_REACH = 6;
    private static final int POST_DEPTH = 16;
    // aprons are stored as flat runs of this many ints
    static final int APRON_INTS = 5;
    private static final int APRON_RIM = 2;

    private final int originX;
    private final int originZ;
    private final Direction seaward;
    private final int groundY;
    // walkway's seaward offset per u, indexed from PROMENADE_FROM
    private final int[] foot;
    private final int deckY;
    private final int pierFrom;
    private final int pierTo;
    // the aprons, flattened in fives {minX, minZ, maxX, maxZ, padY}
    private final int[] aprons;

    public SeafrontPiece(
            BlockPos origin,
            Direction seaward,
            int groundY,
            int[] foot,
            int deckY,
            int pierFrom,
            int pierTo,
            int[] aprons) {
        // The box is computed before the fields are set, because the superclass needs it.
        super(SkyStructures.SEAFRONT_PIECE.get(), 0, box(origin, seaward, groundY, foot, pierTo, aprons));
        this.aprons = aprons;
        this.originX = origin.m_123341_();
        this.originZ = origin.m_123343_();
        this.seaward = seaward;
        this.groundY = groundY;
        this.foot = foot;
        this.deckY = deckY;
        this.pierFrom = pierFrom;
        this.pierTo = pierTo;
    }

    public SeafrontPiece(CompoundTag tag) {
        super(SkyStructures.SEAFRONT_PIECE.get(), tag);
        this.originX = tag.m_128451_("OX");
        this.originZ = tag.m_128451_("OZ");
        this.seaward = Direction.m_122407_(tag.m_128451_("Sea"));
        this.groundY = tag.m_128451_("Ground");
        this.foot = tag.m_128465_("Foot");
        this.deckY = tag.m_128451_("Deck");
        this.pierFrom = tag.m_128451_("PierFrom");
        this.pierTo = tag.m_128451_("PierTo");
        this.aprons = tag.m_128465_("Aprons");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("OX", originX);
        tag.m_128405_("OZ", originZ);
        tag.m_128405_("Sea", seaward.m_122416_());
        tag.m_128405_("Ground", groundY);
        tag.m_128385_("Foot", foot);
        tag.m_128405_("Deck", deckY);
        tag.m_128405_("PierFrom", pierFrom);
        tag.m_128405_("PierTo", pierTo);
        tag.m_128385_("Aprons", aprons);
    }

    /** Number of pier rows, 0 when there is no pier. */
    public int pierRows() {
        // pierTo 0 means no pier; otherwise rows from pierFrom to pierTo inclusive, so 3 to 7
        // gives 5.
        return pierTo == 0 ? 0 : pierTo - pierFrom + 1;
    }

    private int footAt(int u) {
        // u must lie in PROMENADE_FROM..PROMENADE_TO, or the index falls outside foot.
        return foot[u - PROMENADE_FROM];
    }

    static BlockPos at(int originX, int originZ, Direction seaward, int u, int v, int y) {
        // u runs along the direction clockwise of seaward; v runs along seaward.
        Direction along = seaward.m_122428_();
        return new BlockPos(
                originX + along.m_122429_() * u + seaward.m_122429_() * v,
                y,
                originZ + along.m_122431_() * u + seaward.m_122431_() * v);
    }

    private BlockPos at(int u, int v, int y) {
        return at(originX, originZ, seaward, u, v, y);
    }

    private static BoundingBox box(BlockPos origin, Direction seaward, int groundY, int[] foot, int pierTo, int[] aprons) {
        int near = Integer.MAX_VALUE;
        int far = Integer.MIN_VALUE;
        for (int v : foot) {
            near = Math.min(near, v);
            far = Math.max(far, v);
        }
        // The box reaches one row landward of the nearest foot and down far enough for sunk posts.
        BlockPos a = at(origin.m_123341_(), origin.m_123343_(), seaward, PROMENADE_FROM, near - 1, groundY - POST_DEPTH - 2);
        BlockPos b = at(
                origin.m_123341_(),
                origin.m_123343_(),
                seaward,
                PROMENADE_TO,
                Math.max(far + 1, pierTo) + 1,
                groundY + BEACH_REACH + 4);
        BoundingBox box = BoundingBox.m_162375_(a, b);
        // Reads whole groups of five only; leftover ints at the end are ignored.
        for (int i = 0; i + APRON_INTS <= aprons.length; i += APRON_INTS) {
            box = box.m_162386_(new BoundingBox(
                    aprons[i] - APRON_RIM,
                    aprons[i + 4] - 1,
                    aprons[i + 1] - APRON_RIM,
                    aprons[i + 2] + APRON_RIM,
                    aprons[i + 4],
                    aprons[i + 3] + APRON_RIM));
        }
        return box;
    }

    @Override
    public void m_213694_(
            WorldGenLevel level,
            StructureManager structures,
            ChunkGenerator generator,
            RandomSource random,
            BoundingBox chunkBox,
            ChunkPos chunk,
            BlockPos pivot) {

        // Aprons go down first, so the walkway below can find island cloud to lay on.
        for (int i = 0; i + APRON_INTS <= aprons.length; i += APRON_INTS) {
            apron(level, chunkBox, aprons[i], aprons[i + 1], aprons[i + 2], aprons[i + 3], aprons[i + 4]);
        }

        // Walkway: two rows of cut cloud per u, starting at that u's foot, laid on island cloud only.
        for (int u = PROMENADE_FROM; u <= PROMENADE_TO; u++)
            for (int v = footAt(u); v <= footAt(u) + 1; v++) {
                BlockPos top = beachTop(level, u, v, chunkBox);
                if (top != null) {
                    level.m_7731_(top, SkyVillageBlocks.CUT_CLOUD.get().m_49966_(), 2);
                }
            }
        for (int u : LAMPS_U) {
            // Lamps stand one row landward of the walkway's foot at that u.
            BlockPos top = beachTop(level, u, footAt(u) - 1, chunkBox);
            if (top != null) {
                // The block at top plus 2 stands right after top plus 1, so the pillar is two high
                // with the lantern on top.
                place(level, chunkBox, top.m_7494_(), SkyVillageBlocks.CLOUD_PILLAR_WALL.get().m_49966_());
                place(
                        level,
                        chunkBox,
                        top.m_6630_(2),
                        SkyVillageBlocks.CLOUD_PILLAR_WALL.get().m_49966_());
                place(
                        level,
                        chunkBox,
                        top.m_6630_(3),
                        SkyVillageBlocks.CONCH_LANTERN.get().m_49966_());
            }
        }

        // Tested as pierTo above 0, which matches pierRows being 0 when pierTo is 0.
        if (pierTo > 0) {
            pier(level, chunkBox);
        }
    }

    /**
     * Lays a two-block-thick ring of island cloud at padY around the given footprint, widened by
     * the rim and reaching landward to the walkway's foot, wherever the column has no ground yet.
     */
    private void apron(WorldGenLevel level, BoundingBox chunkBox, int minX, int minZ, int maxX, int maxZ, int padY) {
        int ua = Integer.MAX_VALUE;
        int ub = Integer.MIN_VALUE;
        int va = Integer.MAX_VALUE;
        int vb = Integer.MIN_VALUE;
        Direction along = seaward.m_122428_();
        for (int x : new int[] {minX, maxX})
            for (int z : new int[] {minZ, maxZ}) {
                // Projects world offsets onto the local axes; the four corners give the
                // footprint's u and v range.
                int u = (x - originX) * along.m_122429_() + (z - originZ) * along.m_122431_();
                int v = (x - originX) * seaward.m_122429_() + (z - originZ) * seaward.m_122431_();
                ua = Math.min(ua, u);
                ub = Math.max(ub, u);
                va = Math.min(va, v);
                vb = Math.max(vb, v);
            }

        BlockState cloud = SkyBlocks.ISLAND_CLOUD.get().m_49966_();
        for (int u = ua - APRON_RIM; u <= ub + APRON_RIM; u++) {
            // reach landward at least to the walkway's foot at this u
            int landward = Math.min(va - APRON_RIM, footAt(Math.max(PROMENADE_FROM, Math.min(PROMENADE_TO, u))));
            for (int v = landward; v <= vb + APRON_RIM; v++) {
                if (u >= ua && u <= ub && v >= va && v <= vb) continue; // the footprint itself is left alone
                // the two outer seaward corners are cut off
                if ((u == ua - APRON_RIM || u == ub + APRON_RIM) && v == vb + APRON_RIM) continue;
                BlockPos top = at(u, v, padY);
                // Columns that already have ground within the pad's reach stay as they are, as do
                // columns outside the chunk.
                if (!chunkBox.m_71051_(top) || hasGround(level, top)) continue;
                level.m_7731_(top, cloud, 2);
                level.m_7731_(top.m_7495_(), cloud, 2);
            }
        }
    }

    /**
     * True if any block other than air or sea cloud lies from six above the pad down to one below it.
     */
    private static boolean hasGround(WorldGenLevel level, BlockPos pad) {
        for (int y = pad.m_123342_() + 6; y >= pad.m_123342_() - 1; y--) {
            BlockState here = level.m_8055_(pad.m_175288_(y));
            if (!here.m_60795_() && !here.m_60713_(SkyBlocks.SEA_CLOUD.get())) return true;
        }
        return false;
    }

    /**
     * A three-wide wooden pier at deckY from pierFrom to pierTo: a stair at its start, cleared
     * headroom, fence posts sunk under the side rows every third row, a fence rail on one side,
     * and a lantern on the rail's end.
     */
    private void pier(WorldGenLevel level, BoundingBox chunkBox) {
        BlockState deck = Blocks.f_50705_.m_49966_();
        // The stair faces seaward and marks the pier's landward end.
        BlockState step = Blocks.f_50086_.m_49966_().m_61124_(StairBlock.f_56841_, seaward);
        BlockState rail = Blocks.f_50132_.m_49966_()
                .m_61124_(arm(seaward), true)
                .m_61124_(arm(seaward.m_122424_()), true);
        for (int v = pierFrom; v <= pierTo; v++) {
            for (int du = -1; du <= 1; du++) {
                int u = PIER_U + du;
                place(level, chunkBox, at(u, v, deckY), v == pierFrom ? step : deck);
                place(level, chunkBox, at(u, v, deckY + 1), Blocks.f_50016_.m_49966_());
                place(level, chunkBox, at(u, v, deckY + 2), Blocks.f_50016_.m_49966_());
                // Only the two side rows get posts, on rows where v % 3 == 1, that is at 1, 4 and
                // 7.
                if (du != 0 && v % 3 == 1) post(level, chunkBox, u, v);
            }
            if (v > pierFrom) {
                // The first rail block joins only seaward, the last only landward, and those
                // between join both ways.
                BlockState here = v == pierFrom + 1
                        ? Blocks.f_50132_.m_49966_().m_61124_(arm(seaward), true)
                        : v == pierTo ? Blocks.f_50132_.m_49966_().m_61124_(arm(seaward.m_122424_()), true) : rail;
                place(level, chunkBox, at(PIER_U + 1, v, deckY + 1), here);
            }
        }
        // The block goes on the side opposite the rail, at the pier's seaward end.
        place(level, chunkBox, at(PIER_U - 1, pierTo, deckY + 1), Blocks.f_50618_.m_49966_());
        place(level, chunkBox, at(PIER_U + 1, pierTo, deckY + 2), SkyVillageBlocks.CONCH_LANTERN.get().m_49966_());
    }

    private static BooleanProperty arm(Direction side) {
        return switch (side) {
            case NORTH -> CrossCollisionBlock.f_52309_;
            case SOUTH -> CrossCollisionBlock.f_52311_;
            case EAST -> CrossCollisionBlock.f_52310_;
            // WEST and every vertical direction map to the west arm.
            default -> CrossCollisionBlock.f_52312_;
        };
    }

    private void post(WorldGenLevel level, BoundingBox chunkBox, int u, int v) {
        // Posts reach at most POST_DEPTH blocks under the deck, ending at ground or the chunk
        // edge.
        for (int y = deckY - 1; y > deckY - 1 - POST_DEPTH; y--) {
            BlockPos pos = at(u, v, y);
            if (!chunkBox.m_71051_(pos)) break;
            BlockState here = level.m_8055_(pos);
            // Sea cloud is passed through like air, so posts go down through it.
            if (!here.m_60795_() && !here.m_60713_(SkyBlocks.SEA_CLOUD.get())) break;
            level.m_7731_(pos, Blocks.f_50132_.m_49966_(), 2);
        }
    }

    /** Highest non-air block near groundY at this spot if it is island cloud; null otherwise. */
    private BlockPos beachTop(WorldGenLevel level, int u, int v, BoundingBox chunkBox) {
        BlockPos column = at(u, v, groundY);
        if (!chunkBox.m_71051_(column)) return null;
        // Scans from the top, so the highest non-air block within BEACH_REACH counts; anything but
        // island cloud gives null.
        for (int y = groundY + BEACH_REACH; y >= groundY - BEACH_REACH; y--) {
            BlockPos pos = column.m_175288_(y);
            BlockState here = level.m_8055_(pos);
            if (!here.m_60795_()) return here.m_60713_(SkyBlocks.ISLAND_CLOUD.get()) ? pos : null;
        }
        return null;
    }

    private static void place(WorldGenLevel level, BoundingBox chunkBox, BlockPos pos, BlockState state) {
        if (chunkBox.m_71051_(pos)) level.m_7731_(pos, state, 2);
    }
}
