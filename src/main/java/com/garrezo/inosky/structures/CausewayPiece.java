/*
 * Lays a three-wide walkway of cut cloud along a straight line between two points, sampling one
 * centre point per block of rounded length and setting the centre and two side columns at each.
 * Each column's height comes from groundFor, which may lift it onto cloud up to four blocks above
 * the stored deck level or drop the column entirely. The deck then gets headroom cleared and a
 * short island-cloud footing below. Only the endpoints, deck height and direction are kept, saved
 * to and restored from NBT so the piece can be placed chunk by chunk. crosses repeats the same
 * sampling, widened, so callers can test a route against a clearing before making a piece.
 */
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * A straight causeway of cut cloud, three blocks wide, between two points,
 * with a lantern post every LAMP_EVERY steps on alternating sides.
 *
 * <p>Geometry is kept raw (x, z, and the deck height). Each column's floor is
 * read from the terrain just above deck height; the deck clears up to three
 * blocks of air or cloud above it and fills up to three blocks of air or sea
 * cloud below it with island cloud.
 */
public class CausewayPiece extends StructurePiece {
    /**
     * Added, with five more, to the stored deck height for the box top (deckY + 9), which covers a
     * deck lifted four blocks plus a lantern three blocks above it.
     */
    private static final int REACH = 4;
    /**
     * Used three ways: the box margin on x and z, the depth of footing filled under each deck
     * block, and the height of headroom cleared above it.
     */
    private static final int FOOTING = 3;
    private static final int LAMP_EVERY = 8;

    /**
     * deckY is the from point's height; the to point's height is not kept.
     */
    private final int fromX, fromZ, toX, toZ, deckY;
    private final Direction toward;

    /**
     * toward fixes which way the deck widens: side columns are offset along a horizontal quarter
     * turn of it, not across the actual from-to line, so a diagonal route still widens along an
     * axis.
     */
    public CausewayPiece(BlockPos from, BlockPos to, Direction toward) {
        super(SkyStructures.CAUSEWAY_PIECE.get(), 0, box(from, to));
        this.fromX = from.m_123341_();
        this.fromZ = from.m_123343_();
        this.toX = to.m_123341_();
        this.toZ = to.m_123343_();
        this.deckY = from.m_123342_();
        this.toward = toward;
    }

    public CausewayPiece(CompoundTag tag) {
        super(SkyStructures.CAUSEWAY_PIECE.get(), tag);
        this.fromX = tag.m_128451_("FX");
        this.fromZ = tag.m_128451_("FZ");
        this.toX = tag.m_128451_("TX");
        this.toZ = tag.m_128451_("TZ");
        this.deckY = tag.m_128451_("Deck");
        this.toward = Direction.m_122407_(tag.m_128451_("Toward"));
    }

    /**
     * Keys here must match the tag constructor's; the direction is stored as an int index and read
     * back with the matching lookup.
     */
    @Override
    protected void m_183620_(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.m_128405_("FX", this.fromX);
        tag.m_128405_("FZ", this.fromZ);
        tag.m_128405_("TX", this.toX);
        tag.m_128405_("TZ", this.toZ);
        tag.m_128405_("Deck", this.deckY);
        tag.m_128405_("Toward", this.toward.m_122416_());
    }

    /**
     * For a deck at 64 this box runs from y 60 to 73, and from the from/to rectangle widened by
     * three on x and z.
     */
    private static BoundingBox box(BlockPos from, BlockPos to) {
        return new BoundingBox(
                Math.min(from.m_123341_(), to.m_123341_()) - FOOTING,
                from.m_123342_() - FOOTING - 1,
                Math.min(from.m_123343_(), to.m_123343_()) - FOOTING,
                Math.max(from.m_123341_(), to.m_123341_()) + FOOTING,
                from.m_123342_() + REACH + 5,
                Math.max(from.m_123343_(), to.m_123343_()) + FOOTING);
    }

    /** Whether the path from {@code from} to {@code to}, widened two blocks to either
     *  side, touches the horizontal footprint of {@code clearing}. */
    public static boolean crosses(int fromX, int fromZ, int toX, int toZ, Direction toward, BoundingBox clearing) {
        Direction side = toward.m_122427_();
        // Same sampling as placement, one point per block of rounded length: from (0,0) to (6,8)
        // gives steps 10, and i = 5 lands on (3,4). Equal endpoints give steps 0 and a single test
        // at from.
        int steps = (int) Math.round(Math.hypot(toX - fromX, toZ - fromZ));
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : (double) i / steps;
            int x = (int) Math.round(fromX + (toX - fromX) * t);
            int z = (int) Math.round(fromZ + (toZ - fromZ) * t);
            // Five columns, two beyond the deck edge on each side, so the lamps' two-block offset
            // is covered too.
            for (int s = -2; s <= 2; s++) {
                int cx = x + side.m_122429_() * s, cz = z + side.m_122431_() * s;
                if (cx >= clearing.m_162395_() && cx <= clearing.m_162399_()
                        && cz >= clearing.m_162398_() && cz <= clearing.m_162401_()) return true;
            }
        }
        return false;
    }

    public int deck() {
        return this.deckY;
    }

    public int length() {
        return (int) Math.round(Math.hypot(this.toX - this.fromX, this.toZ - this.fromZ));
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager mgr, ChunkGenerator generator,
                          RandomSource random, BoundingBox area, ChunkPos chunk, BlockPos origin) {
        BlockState deck = SkyVillageBlocks.CUT_CLOUD.get().m_49966_();
        Direction side = this.toward.m_122427_();
        int steps = length();

        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : (double) i / steps;
            int cx = (int) Math.round(this.fromX + (this.toX - this.fromX) * t);
            int cz = (int) Math.round(this.fromZ + (this.toZ - this.fromZ) * t);

            for (int s = -1; s <= 1; s++) {
                BlockPos col = new BlockPos(cx + side.m_122429_() * s, this.deckY, cz + side.m_122431_() * s);
                // Columns outside the area passed in are skipped, so each call writes only its
                // part while still walking the full length.
                if (!area.m_71051_(col)) continue;
                // A column capped by some other solid block within four blocks above the deck is
                // left untouched.
                int floor = groundFor(level, col);
                if (floor == Integer.MIN_VALUE) continue;

                BlockPos deckPos = col.m_175288_(floor);
                level.m_7731_(deckPos, deck, 2);
                // Clearing does not stop at solid blocks: any air, sea cloud or island cloud in
                // the three blocks over the deck becomes air, and other blocks are kept.
                for (int up = 1; up <= FOOTING; up++) {
                    BlockState above = level.m_8055_(deckPos.m_6630_(up));
                    if (above.m_60795_() || above.m_60713_(SkyBlocks.SEA_CLOUD.get())
                            || above.m_60713_(SkyBlocks.ISLAND_CLOUD.get()))
                        level.m_7731_(deckPos.m_6630_(up), Blocks.f_50016_.m_49966_(), 2);
                }
                // Footing stops at the first block that is neither air nor sea cloud, so it only
                // bridges gaps up to three deep.
                for (int down = 1; down <= FOOTING; down++) {
                    BlockState under = level.m_8055_(deckPos.m_6625_(down));
                    if (!under.m_60795_() && !under.m_60713_(SkyBlocks.SEA_CLOUD.get())) break;
                    level.m_7731_(deckPos.m_6625_(down), SkyBlocks.ISLAND_CLOUD.get().m_49966_(), 2);
                }
            }

            // Lamps go at multiples of eight from the eighth step on, never within the last two
            // steps; for steps 20 that is i = 8 and i = 16.
            if (i < LAMP_EVERY || i % LAMP_EVERY != 0 || i >= steps - 2) continue;

            // An odd i / 8 puts the post two blocks to the negative side, an even one to the
            // positive side, so i = 8 goes to -2 and i = 16 to +2, just outside the three-wide
            // deck.
            int off = (i / LAMP_EVERY) % 2 == 0 ? 2 : -2;
            BlockPos col = new BlockPos(cx + side.m_122429_() * off, this.deckY, cz + side.m_122431_() * off);
            if (!area.m_71051_(col)) continue;
            int floor = groundFor(level, col);
            if (floor == Integer.MIN_VALUE) continue;

            BlockPos base = col.m_175288_(floor);
            level.m_7731_(base, deck, 2);
            for (int down = 1; down <= FOOTING; down++) {
                BlockState under = level.m_8055_(base.m_6625_(down));
                if (!under.m_60795_() && !under.m_60713_(SkyBlocks.SEA_CLOUD.get())) break;
                level.m_7731_(base.m_6625_(down), SkyBlocks.ISLAND_CLOUD.get().m_49966_(), 2);
            }
            // Two pillar blocks topped by a lantern; no headroom is cleared first, so these
            // overwrite whatever stood there.
            level.m_7731_(base.m_7494_(), SkyVillageBlocks.CLOUD_PILLAR_WALL.get().m_49966_(), 2);
            level.m_7731_(base.m_6630_(2), SkyVillageBlocks.CLOUD_PILLAR_WALL.get().m_49966_(), 2);
            level.m_7731_(base.m_6630_(3), SkyVillageBlocks.CONCH_LANTERN.get().m_49966_(), 2);
        }
    }

    /**
     * Scans down from deckY + 4 to deckY + 1, passing over air and sea cloud. The first other
     * block decides: island or cut cloud returns its own height, so the deck replaces that block;
     * anything else returns Integer.MIN_VALUE to skip the column. With nothing found the deck
     * stays at deckY.
     */
    private int groundFor(WorldGenLevel level, BlockPos col) {
        for (int y = this.deckY + 4; y > this.deckY; y--) {
            BlockState state = level.m_8055_(col.m_175288_(y));
            if (!state.m_60795_() && !state.m_60713_(SkyBlocks.SEA_CLOUD.get())) {
                if (state.m_60713_(SkyBlocks.ISLAND_CLOUD.get())
                        || state.m_60713_(SkyVillageBlocks.CUT_CLOUD.get())) return y;
                return Integer.MIN_VALUE;
            }
        }
        return this.deckY;
    }
}
