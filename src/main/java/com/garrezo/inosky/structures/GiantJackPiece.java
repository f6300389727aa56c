/*
 * Builds a tall landmark on a swaying vertical axis: three twisted bark-and-moss stems around a
 * core with flared roots, a spiral ramp winding up around them with cleared headroom, oval leaf
 * platforms jutting off the ramp, and a stone summit platform carrying a twin-pillar arch, a gold
 * bell and a loot chest. The constructor turns the seed into every shape parameter. Generation
 * walks each column of the chunk clipped to the piece, finds the ramp turns over that column once,
 * then asks blockAt for each height. blockAt tries the ramp, then the summit, stems, leaf
 * platforms and headroom, and the first non-null answer wins. Only foot and seed are saved, so all
 * other fields must be rederivable from them.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.datagen.SkyChestLoot;
import com.garrezo.inosky.init.SkyStructures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.jetbrains.annotations.Nullable;

public class GiantJackPiece extends StructurePiece {

    /**
     * Absolute summit height, independent of the foot's y.
     */
    public static final int TOP = 296;
    public static final int MIN_HEIGHT = 40;
    private static final int STEMS = 3;
    private static final double ORBIT = 4.6;
    private static final double STEM_BASE = 3.6;
    private static final double STEM_TOP = 2.4;
    private static final double CORE = 2.5;
    private static final int ROOTS = 8;
    public static final double PATH_IN = 9.5;
    private static final double PATH_OUT_MEAN = 12.6;
    private static final double STEM_LIMIT = 9.0;
    private static final double RISE = 18.0;
    private static final double PITCH = 4.0;
    private static final int RIBBON = 3;
    private static final int STONE_STEPS = 6;
    private static final double PLATFORM = 15.5;
    public static final int REACH = 33;
    private static final int CLEAR_HEADROOM = 4;
    /**
     * Bell radius per layer, indexed by height above TOP minus 5: layer 5 has radius 3.0 and layer
     * 11 radius 0.
     */
    private static final double[] BELL = {3.0, 2.8, 2.3, 2.0, 1.5, 1.0, 0.0};

    private static final BlockState MOSS = Blocks.f_152544_.m_49966_();
    private static final BlockState BARK = Blocks.f_50300_.m_49966_();
    private static final BlockState LEAF = Blocks.f_50053_.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
    private static final BlockState BLOSSOM = Blocks.f_152471_.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
    private static final BlockState BRICKS = Blocks.f_50222_.m_49966_();
    private static final BlockState MOSSY = Blocks.f_50223_.m_49966_();
    private static final BlockState CRACKED = Blocks.f_50224_.m_49966_();
    private static final BlockState CHISELED = Blocks.f_50225_.m_49966_();
    private static final BlockState STONE = Blocks.f_50069_.m_49966_();
    private static final BlockState ANDESITE = Blocks.f_50334_.m_49966_();
    private static final BlockState COLONNETTE = Blocks.f_50609_.m_49966_();
    private static final BlockState GOLD = Blocks.f_50074_.m_49966_();
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    private static final String AXIS_X = "AxisX";
    private static final String FOOT_Y = "FootY";
    private static final String AXIS_Z = "AxisZ";
    private static final String SEED = "Seed";

    /**
     * Every shape field below is derived from seed in the constructor and is never saved.
     */
    private final BlockPos foot;
    private final int seed;
    private final double phase;
    private final double twist;
    private final double sway;
    private final double swayDir;
    private final double sway2;
    private final double sway2Dir;

    private final double[] stemPhase = new double[STEMS];
    private final double[] node = new double[STEMS];
    private final double edgePhase;
    private final double pitchPhase;
    private final double ribPhase;

    public GiantJackPiece(BlockPos foot, int seed) {
        super(SkyStructures.GIANT_JACK_PIECE.get(), 0, box(foot));
        this.foot = foot;
        this.seed = seed;
        // u[0] to u[14] each feed one parameter; for example twist = 48 + 16 * u[1] lies in [48,
        // 64] and is the number of blocks over which the stems make one full turn.
        double[] u = draws(seed);
        this.phase = 2 * Math.PI * u[0];
        this.twist = 48 + 16 * u[1];
        this.sway = 2.5 + 2 * u[2];
        this.swayDir = 2 * Math.PI * u[3];
        this.sway2 = 0.8 * u[4];
        this.sway2Dir = 2 * Math.PI * u[5];
        for (int i = 0; i < STEMS; i++) {
            stemPhase[i] = 2 * Math.PI * u[6 + i];
            // Period of each stem's radius swelling, between 18 and 28 blocks.
            node[i] = RISE + 10 * u[9 + i];
        }
        this.edgePhase = 2 * Math.PI * u[12];
        this.pitchPhase = 2 * Math.PI * u[13];
        this.ribPhase = 2 * Math.PI * u[14];
    }

    public GiantJackPiece(CompoundTag tag) {
        // Rebuilds through the seeded constructor, so a reloaded piece has exactly the same shape.
        this(new BlockPos(tag.m_128451_(AXIS_X), tag.m_128451_(FOOT_Y), tag.m_128451_(AXIS_Z)), tag.m_128451_(SEED));
    }

    // Deterministic values in [0, 1] derived from the seed.
    private static double[] draws(int seed) {
        double[] u = new double[16];
        for (int i = 0; i < u.length; i++) {
            // hash returns 0..255, so dividing by 255 gives [0, 1] inclusive; salt 11 keeps these
            // draws apart from the other hash uses.
            u[i] = hash(seed, i, 0, 11) / 255.0;
        }
        return u;
    }

    private static BoundingBox box(BlockPos foot) {
        // The bottom matches the lowest root layer (foot minus ROOTS) and the top matches the
        // highest arch layer at 16 above TOP.
        return new BoundingBox(foot.m_123341_() - REACH, foot.m_123342_() - ROOTS, foot.m_123343_() - REACH, foot.m_123341_() + REACH, TOP + 16, foot.m_123343_() + REACH);
    }

    public BlockPos foot() {
        return foot;
    }

    public double phase() {
        return phase;
    }

    public static BlockPos summitChest(BlockPos foot) {
        // One block above TOP, on the platform and five blocks south of the axis, where the arch
        // leaves room (its lower layers need at least 3 blocks of x offset).
        return new BlockPos(foot.m_123341_(), TOP + 1, foot.m_123343_() + 5);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_(AXIS_X, foot.m_123341_());
        tag.m_128405_(FOOT_Y, foot.m_123342_());
        tag.m_128405_(AXIS_Z, foot.m_123343_());
        tag.m_128405_(SEED, seed);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // Clip the chunk's box to the piece's bounds so each chunk writes only its own share.
        int minX = Math.max(box.m_162395_(), f_73383_.m_162395_());
        int maxX = Math.min(box.m_162399_(), f_73383_.m_162399_());
        int minZ = Math.max(box.m_162398_(), f_73383_.m_162398_());
        int maxZ = Math.min(box.m_162401_(), f_73383_.m_162401_());
        int minY = Math.max(box.m_162396_(), f_73383_.m_162396_());
        int maxY = Math.min(box.m_162400_(), f_73383_.m_162400_());
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                int dx = x - foot.m_123341_();
                int dz = z - foot.m_123343_();
                // The ramp depends only on the column, so it is computed once and reused for every
                // y.
                int[][] ramp = rampColumn(dx, dz);
                for (int y = minY; y <= maxY; y++) {
                    BlockState state = blockAt(dx, y, dz, ramp);
                    if (state != null) {
                        at.m_122178_(x, y, z);
                        // Air is only written where it replaces something.
                        if (!state.m_60795_() || !level.m_8055_(at).m_60795_()) {
                            level.m_7731_(at, state, 2);
                        }
                    }
                }
            }
        }
        BlockPos chest = summitChest(foot);
        // Only the chunk whose box holds the chest position places it, so it is made once.
        if (box.m_71051_(chest)) {
            m_226762_(level, box, random, chest, SkyChestLoot.GIANT_JACK_SUMMIT,
                    Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.NORTH));
        }
    }

    // Normalised height between the foot and the top.
    private double t(double y) {
        // Example: foot at 80 and y 188 gives 108 / 216 = 0.5; heights below the foot clamp to 0.
        return Mth.m_14008_((y - foot.m_123342_()) / (TOP - foot.m_123342_()), 0.0, 1.0);
    }

    public double[] axis(double y) {
        double t = t(y);
        // Both terms vanish at t = 0 and t = 1, so the foot and the summit lie on the foot's
        // column; a is one bow of 2.5 to 4.5 blocks, b an S-bend of up to 0.8.
        double a = sway * Math.sin(Math.PI * t);
        double b = sway2 * Math.sin(2 * Math.PI * t);
        return new double[]{a * Math.cos(swayDir) + b * Math.cos(sway2Dir), a * Math.sin(swayDir) + b * Math.sin(sway2Dir)};
    }

    private double pathOut(double theta) {
        // Outer ramp radius wobbles between 11.5 and 13.7.
        return PATH_OUT_MEAN + 0.7 * Math.sin(0.45 * theta + edgePhase) + 0.4 * Math.sin(1.7 * theta);
    }

    private int ribbon(double theta) {
        // The floored value lies between floor(-0.99) and floor(1.99), so the thickness is 2, 3 or
        // 4.
        return RIBBON + Mth.m_14107_(1.49 * Math.sin(0.8 * theta + ribPhase) + 0.5);
    }

    public double height(double theta) {
        // Equals the foot's y at theta 0. The slope RISE / 2π ≈ 2.86 per radian exceeds the
        // wobble's largest slope 4 × 0.37 = 1.48, so height always increases with theta; one turn
        // climbs about 18 blocks, shifted by up to 8.
        return foot.m_123342_() + RISE * theta / (2 * Math.PI) + PITCH * (Math.sin(0.37 * theta + pitchPhase) - Math.sin(pitchPhase));
    }

    // Finds every turn of the spiral ramp passing over this column, as {top y, thickness}, sorted by angle.
    int[][] rampColumn(int dx, int dz) {
        // Example: foot at 80 gives 216 / 18 = 12 turns plus 3 spare, so 60 seeds, one per quarter
        // turn.
        int turns = (int) ((TOP - foot.m_123342_()) / RISE) + STONE_STEPS / 2;
        List<Double> found = new ArrayList<>();
        for (int q = 0; q < 4 * turns; q++) {
            double theta = Math.PI / 2 * q;
            // The axis depends on the height, which depends on theta, so iterate: each pass picks
            // the angle, congruent to the column's direction from the axis, that lies nearest the
            // current theta, pulling the seed onto its closest winding.
            for (int i = 0; i < 5; i++) {
                double[] o = axis(height(theta));
                double rel = Math.atan2(dz - o[1], dx - o[0]) - phase;
                theta = rel + 2 * Math.PI * Math.floor((theta - rel) / (2 * Math.PI) + 0.5);
            }
            // A negative angle would be a winding below the foot.
            if (theta < 0) {
                continue;
            }
            boolean duplicate = false;
            for (double seen : found) {
                // Seeds landing on the same winding give nearly equal angles, while separate
                // windings differ by about 2π, so a 1-radian tolerance merges only repeats.
                if (Math.abs(theta - seen) < 1.0) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                found.add(theta);
            }
        }
        // Sorted ascending by angle, which is also ascending by top height, so the last entry is
        // the highest turn; summit relies on this.
        found.sort(null);
        List<int[]> out = new ArrayList<>();
        for (double theta : found) {
            double y = height(theta);
            double[] o = axis(y);
            double rho = Math.hypot(dx - o[0], dz - o[1]);
            int top = Mth.m_14107_(y + 0.5);
            // Keeps only turns at or below TOP whose column lies in the walkway band between
            // PATH_IN and the wobbling outer edge.
            if (top > TOP || rho < PATH_IN || rho > pathOut(theta)) {
                continue;
            }
            out.add(new int[]{top, ribbon(theta)});
        }
        return out.toArray(new int[0][]);
    }

    public int[] rampTops(int dx, int dz) {
        int[][] ramp = rampColumn(dx, dz);
        int[] tops = new int[ramp.length];
        for (int i = 0; i < ramp.length; i++) {
            tops[i] = ramp[i][0];
        }
        return tops;
    }

    @Nullable
    BlockState blockAt(int dx, int y, int dz, int[][] ramp) {
        int base = foot.m_123342_();
        double[] o = axis(y);
        double lx = dx - o[0];
        double lz = dz - o[1];
        double rho = Math.hypot(lx, lz);

        if (y >= base && y <= TOP) {
            for (int[] turn : ramp) {
                int top = turn[0];
                // Example: top 100 and thickness 3 fill y 98 and 99 with BARK and y 100 with the
                // surface block.
                if (top - turn[1] < y && y <= top) {
                    // Surfaces within six blocks of TOP use the summit's brick mix (hash below
                    // 120, about 47%, mossy) instead of MOSS.
                    return y < top ? BARK : top >= TOP - 6 ? (hash(dx, y, dz, 9) < 120 ? MOSSY : BRICKS) : MOSS;
                }
            }
        }

        // From one below TOP upward only the summit logic applies, so stems stop there.
        if (y >= TOP - 1) {
            return summit(dx, y - TOP, dz, rho, ramp);
        }

        // Twisted stems around a central core.
        if (y >= base - ROOTS && rho <= STEM_LIMIT) {
            // Stem radius tapers linearly from 3.6 at the foot to 2.4 at the top.
            double r0 = STEM_BASE + (STEM_TOP - STEM_BASE) * t(y);
            if (y < base + CLEAR_HEADROOM) {
                // Roots flare: at 8 below the foot the radius grows by 0.45 × 12 = 5.4, reaching
                // 9.0 = STEM_LIMIT.
                r0 += 0.45 * (base + CLEAR_HEADROOM - y);
            }
            int h = y - base;
            for (int i = 0; i < STEMS; i++) {
                double sp = stemPhase[i];
                // Stems start 120° apart and wind one full turn every twist blocks, with a ±0.5
                // radian wobble.
                double a = phase + 2 * Math.PI * i / STEMS + 2 * Math.PI * h / twist + 0.5 * Math.sin(h / 29.0 + sp);
                double orbit = ORBIT + 0.7 * Math.sin(h / 23.0 + 1.7 * sp);
                // Radius swells and shrinks by up to 20% with period node[i].
                double r = r0 * (1 + 0.2 * Math.sin(2 * Math.PI * h / node[i] + sp));
                double d = Math.hypot(lx - orbit * Math.cos(a), lz - orbit * Math.sin(a));
                if (d <= r) {
                    // The outermost one-block shell above foot + 2 gets BLOSSOM for 5 of 256 hash
                    // values and LEAF for 9 more.
                    if (d >= r - 1.0 && y > base + 2) {
                        int k = hash(dx, y, dz, 2);
                        if (k < 5) {
                            return BLOSSOM;
                        }
                        if (k < 14) {
                            return LEAF;
                        }
                    }
                    double vein = Math.sin(3 * a + h / 7.0 + sp);
                    // Bark streaks where the vein wave peaks, plus 20 of 256 scattered blocks; the
                    // rest is moss.
                    return vein > 0.6 || hash(dx, y, dz, 1) < 20 ? BARK : MOSS;
                }
            }
            // The core fills only blocks no stem claimed.
            if (rho <= CORE) {
                return BARK;
            }
        }

        // Below the foot there are only roots.
        if (y < base) {
            return null;
        }

        // Elliptical leaf platforms sticking out past the ramp edge.
        for (int k = 1; k <= (int) ((TOP - base) / RISE); k++) {
            // About 190 of 256 turns get a platform.
            if (hash(seed, k, 0, 21) < 190) {
                double la = phase + 2 * Math.PI * (0.35 * k + 0.3 * (hash(seed, k, 1, 21) / 255.0 - 0.5));
                double turn = la - phase;
                // Reduces the platform's angle offset to [0, 2π) and adds k turns so it sits on
                // the k-th winding.
                turn = turn - 2 * Math.PI * Math.floor(turn / (2 * Math.PI)) + 2 * Math.PI * k;
                int ly = Mth.m_14107_(height(turn) + 0.5);
                // Platforms are one layer thick and are left out near the summit.
                if (ly >= TOP - 4 || y != ly) {
                    continue;
                }
                double length = 6 + 4 * hash(seed, k, 2, 21) / 255.0;
                double width = 4 + 2.5 * hash(seed, k, 3, 21) / 255.0;
                // Length 6 to 10 and width 4 to 6.5; the centre sits so the inner tip lies half a
                // block inside the ramp's outer edge and the oval extends outward.
                double lr = pathOut(turn) + length - 0.5;
                double cx = lr * Math.cos(la);
                double cz = lr * Math.sin(la);
                // u runs along the platform's direction, v across it.
                double u = (lx - cx) * Math.cos(la) + (lz - cz) * Math.sin(la);
                double v = -(lx - cx) * Math.sin(la) + (lz - cz) * Math.cos(la);
                if (u / length * (u / length) + v / width * (v / width) > 1) {
                    continue;
                }
                boolean overRamp = false;
                for (int[] r : ramp) {
                    // Columns with a ramp surface within 3 blocks of the platform layer get no
                    // leaves, so the walkway and its headroom stay open.
                    if (Math.abs(r[0] - ly) <= 3) {
                        overRamp = true;
                        break;
                    }
                }
                if (!overRamp) {
                    return LEAF;
                }
            }
        }

        // Keep walking room above the ramp.
        for (int[] turn : ramp) {
            // Reached only when no stem or leaf claimed the block.
            if (y > turn[0] && y <= turn[0] + CLEAR_HEADROOM) {
                return AIR;
            }
        }

        return null;
    }

    @Nullable
    private BlockState summit(int dx, int h, int dz, double rho, int[][] ramp) {
        // The platform is two layers, TOP minus 1 and TOP.
        if (h == -1 || h == 0) {
            if (ramp.length > 0) {
                int last = ramp[ramp.length - 1][0];
                // When the highest turn ends 1 to 4 blocks under TOP, this column gets no platform
                // blocks, leaving an opening over the ramp's end.
                if (last >= TOP - 4 && last <= TOP - 1) {
                    return null;
                }
            }
            // The hash ignores height, so both layers shrink together; 70 of 256 columns pull the
            // edge in to 14.
            if (rho <= PLATFORM - (hash(dx, 0, dz, 7) < 70 ? 1.5 : 0)) {
                int k = hash(dx, h, dz, 3);
                // 145 of 256 bricks, 70 mossy, 41 cracked.
                return k > 110 ? BRICKS : k > 40 ? MOSSY : CRACKED;
            }
            return null;
        }
        // The arch is checked first, so it wins where it and the bell overlap.
        BlockState arch = arch(dx, h, dz);
        if (arch != null) {
            return arch;
        }
        if (h >= 5 && h <= 11 && Math.abs(dz) <= 3 && Math.abs(dx) <= 3) {
            double r = BELL[h - 5];
            double d = Math.hypot(dx, dz);
            if (d > r + 0.2) {
                return null;
            }
            // Layers 5 to 8 are a hollow one-block shell; inside, only the centre block at layer 6
            // is filled.
            if (h <= 8 && d < r - 1.0) {
                return (dx == 0 && dz == 0 && h == 6) ? GOLD : null;
            }
            return GOLD;
        }
        return null;
    }

    @Nullable
    private static BlockState arch(int dx, int h, int dz) {
        // Two 5 by 5 pillars centred at x offsets +5 and -5; px and pz are offsets from the
        // pillar's own centre.
        if (h >= 1 && h <= 11 && dx != 0 && Math.abs(dx) >= 3 && Math.abs(dx) <= 7 && Math.abs(dz) <= 2) {
            int px = dx - (dx > 0 ? 5 : -5);
            int pz = dz;
            boolean corner = Math.abs(px) == 2 && Math.abs(pz) == 2;
            boolean rim = Math.abs(px) == 2 || Math.abs(pz) == 2;
            if (h == 1) {
                return stone(dx, h, dz);
            }
            if (h == 2) {
                if (corner) {
                    return null;
                }
                return rim ? stairs(dx, h, dz, towards(px, pz), Half.BOTTOM) : stone(dx, h, dz);
            }
            // Layers 3 to 9 form a 3 by 3 shaft with COLONNETTE at its four corners.
            if (h <= 9) {
                if (rim) {
                    return null;
                }
                if (Math.abs(px) == 1 && Math.abs(pz) == 1) {
                    return COLONNETTE;
                }
                return stone(dx, h, dz);
            }
            if (h == 10) {
                if (corner) {
                    return null;
                }
                return rim ? stairs(dx, h, dz, towards(px, pz), Half.TOP) : stone(dx, h, dz);
            }
            return corner ? null : CHISELED;
        }
        // Layer 12 is a lintel spanning both pillars and the gap between them.
        if (h == 12 && Math.abs(dx) <= 7 && Math.abs(dz) <= 1) {
            return stone(dx, h, dz);
        }
        if (h == 13 && Math.abs(dx) <= 8 && Math.abs(dz) <= 2) {
            // Layer 13 is 17 by 5 with a stair border, where 25 of 256 border blocks are left out.
            if (Math.abs(dz) == 2 || Math.abs(dx) == 8) {
                if (hash(dx, h, dz, 8) < 25) {
                    return null;
                }
                return stairs(dx, h, dz, towards(Math.abs(dx) == 8 ? dx : 0, dz), Half.TOP);
            }
            return stone(dx, h, dz);
        }
        if (h == 14 && Math.abs(dx) <= 4 && Math.abs(dz) <= 1) {
            if (Math.abs(dx) == 4) {
                return hash(dx, h, dz, 8) < 40 ? null : stairs(dx, h, dz, towards(dx, 0), Half.BOTTOM);
            }
            return stone(dx, h, dz);
        }
        if (h == 15 && Math.abs(dx) <= 2 && Math.abs(dz) <= 1) {
            if (Math.abs(dx) == 2) {
                return stairs(dx, h, dz, towards(dx, 0), Half.BOTTOM);
            }
            return dz == 0 ? CHISELED : stone(dx, h, dz);
        }
        if (h == 16 && Math.abs(dx) <= 1 && dz == 0) {
            return dx == 0 ? CHISELED : stairs(dx, h, dz, towards(dx, 0), Half.BOTTOM);
        }
        return null;
    }

    private static BlockState stone(int dx, int h, int dz) {
        // Of 256 hash values: 115 BRICKS, 45 CRACKED, 45 MOSSY, 25 STONE and 26 ANDESITE.
        int k = hash(dx, h, dz, 5);
        if (k < 115) {
            return BRICKS;
        }
        if (k < 160) {
            return CRACKED;
        }
        if (k < 205) {
            return MOSSY;
        }
        return k < 230 ? STONE : ANDESITE;
    }

    private static BlockState stairs(int dx, int h, int dz, Direction facing, Half half) {
        // 85 of 256 positions use the first stair type.
        BlockState stair = hash(dx, h, dz, 6) < 85 ? Blocks.f_50631_.m_49966_() : Blocks.f_50194_.m_49966_();
        return stair.m_61124_(StairBlock.f_56841_, facing).m_61124_(StairBlock.f_56842_, half);
    }

    private static Direction towards(int px, int pz) {
        // The larger offset picks the axis, with ties going to x; a positive x offset gives WEST.
        if (Math.abs(px) >= Math.abs(pz)) {
            return px > 0 ? Direction.WEST : Direction.EAST;
        }
        return pz > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    // Positional hash giving a value in [0, 255].
    static int hash(int x, int y, int z, int salt) {
        // Each salt gives a separate stream for the same position; multiplication overflow wraps,
        // and only the low 8 bits are returned.
        int h = x * 73856093 ^ y * 19349663 ^ z * 83492791 ^ salt * -1640531535;
        h ^= h >>> 13;
        h *= 1274126177;
        h ^= h >>> 16;
        return h & 0xff;
    }

}
