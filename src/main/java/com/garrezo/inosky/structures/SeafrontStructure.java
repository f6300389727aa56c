package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

import org.jetbrains.annotations.Nullable;

/**
 * The seafront: the frontage piece with its pier, the workshop, the deck chairs and, in some cells, the cloud castle.
 *
 * <p>See {@link SeafrontPlacement} for which chunk starts it.</p>
 */
public class SeafrontStructure extends Structure {

    public static final Codec<SeafrontStructure> CODEC = m_226607_(SeafrontStructure::new);

    /** Where the workshop stands along the frontage. */
    private static final int WORKSHOP_U = -16;

    /** Where the deck chairs stand along the frontage. */
    private static final int CHAIRS_U = 5;

    /** Where the cloud castle stands along the frontage. */
    private static final int CASTLE_U = 12;

    /** Blocks left between the shelf's foot and a building. */
    private static final int CLEAR = 3;

    /** The lowest ground the seafront or one of its buildings may stand on. */
    static final int MIN_GROUND = 55;

    /** Chance that a cell's seafront gets the cloud castle. */
    private static final float CASTLE_CHANCE = 0.33333334F;

    /** How far from its start the pier is searched for the island's edge. */
    private static final int PIER_MAX = 28;

    /** Blocks the pier runs on past the island's edge when the cell has no heaven gate. */
    private static final int PIER_OVER_SEA = 3;

    /** Salt of the cell's random used for the castle roll. */
    private static final long CASTLE_SALT = 1128354644L;

    public SeafrontStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<Structure.GenerationStub> m_214086_(Structure.GenerationContext context) {
        long seed = context.f_226627_();
        AkumaCells.Cell cell = AngelBeachLandmarks.cellWhoseSeafrontIsIn(seed, context.f_226628_().f_45578_, context.f_226628_().f_45579_);
        if (cell == null) {
            return Optional.empty();
        }
        AngelBeachLandmarks.Spot spot = AngelBeachLandmarks.seafront(seed, cell);
        Direction sea = spot.seaward();

        int ground = top(context, spot.x(), spot.z());
        if (ground < MIN_GROUND) {
            return Optional.empty();
        }

        RandomSource stream = cell.random(CASTLE_SALT);
        boolean tower = stream.m_188501_() < CASTLE_CHANCE;

        /* The shelf's foot along the frontage: missing columns take the nearest known value, then the whole row is
           smoothed over five columns. */
        int[] raw = new int[38];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = AngelBeachLandmarks.footAt(seed, spot, SeafrontPiece.PROMENADE_FROM + i);
        }
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] != Integer.MIN_VALUE) {
                continue;
            }
            // If no column has a foot at all, every missing value falls back to 0.
            int nearest = 0;
            // Looking both ways one step at a time, the lower index wins a tie at equal distance.
            for (int d = 1; d < raw.length; d++) {
                if (i - d >= 0 && raw[i - d] != Integer.MIN_VALUE) {
                    nearest = raw[i - d];
                    break;
                }
                if (i + d < raw.length && raw[i + d] != Integer.MIN_VALUE) {
                    nearest = raw[i + d];
                    break;
                }
            }
            raw[i] = nearest;
        }
        int[] foot = new int[raw.length];
        for (int i = 0; i < raw.length; i++) {
            int sum = 0;
            int n = 0;
            // The window is clipped at both ends, so edge columns average over three or four
            // values, not five.
            for (int j = Math.max(0, i - 2); j <= Math.min(raw.length - 1, i + 2); j++) {
                sum += raw[j];
                n++;
            }
            // Math.round on the float mean: feet 60, 61, 61, 62, 62 give 306 / 5 = 61.2, which
            // rounds to 61.
            foot[i] = Math.round((float) sum / n);
        }
        // Index 13 is offset -8 along the frontage (-21 + 13), the same offset the pier is built
        // at.
        int pierFoot = foot[13];
        int deck = top(context, SeafrontPiece.at(spot.x(), spot.z(), sea, SeafrontPiece.PIER_U, pierFoot + 1, 0)) + 1;
        /* The pier runs seaward until it leaves the island; it stops if the ground drops too low first. */
        int pierFrom = pierFoot + 2;
        // Stays 0 when the loop ends without leaving the island or breaks on low ground; the piece
        // then gets a pier end of 0.
        int pierTo = 0;
        // The upper bound leaves room for PIER_OVER_SEA, so even the overhanging end stays within
        // PIER_MAX of the start.
        for (int v = pierFrom; v <= pierFrom + PIER_MAX - PIER_OVER_SEA; v++) {
            BlockPos p = SeafrontPiece.at(spot.x(), spot.z(), sea, SeafrontPiece.PIER_U, v, 0);
            if (top(context, p) < MIN_GROUND) {
                break;
            }
            if (IslandCells.islandAt(seed, p.m_123341_(), p.m_123343_(), SkyOcean.FILTER) == null) {
                /* With a heaven gate the pier stops short of the edge; without one it runs a little out over the sea. */
                pierTo = AngelBeachLandmarks.heavenGate(seed, cell) != null ? v - 1 : v + PIER_OVER_SEA;
                break;
            }
        }
        int pierEnd = pierTo;
        BlockPos origin = new BlockPos(spot.x(), ground, spot.z());

        /* A gate only counts when its deck is actually built; its footprint, grown by one, is kept clear of buildings. */
        AngelBeachLandmarks.Gate gate = AngelBeachLandmarks.heavenGate(seed, cell);
        // The gate is checked through its deck here so buildings avoid only gates that will
        // actually appear.
        AngelBeachLandmarks.Gate builtGate = gate == null ? null : HeavenGateStructure.deck(context, gate).isEmpty() ? null : gate;
        BoundingBox gateGround = builtGate == null ? null : HeavenGateStructure.footprint(context.f_226625_(), builtGate).m_191961_(1);

        return Optional.of(new Structure.GenerationStub(origin, builder -> {
            List<BeachPiece> buildings = new ArrayList<>();
            // The workshop faces inland (the opposite of seaward) while the chairs and castle face
            // the sea.
            building(buildings, context, spot, "atelier_de_dials", WORKSHOP_U, sea.m_122424_(), builtGate, gateGround);
            building(buildings, context, spot, "transats", CHAIRS_U, sea, builtGate, gateGround);
            if (tower) {
                building(buildings, context, spot, "chateau_de_nuage", CASTLE_U, sea, builtGate, gateGround);
            }

            /* Each building's footprint, five ints apiece: min x, min z, max x, max z and a height five above its base. */
            int[] aprons = new int[buildings.size() * SeafrontPiece.APRON_INTS];
            for (int i = 0; i < buildings.size(); i++) {
                BoundingBox box = buildings.get(i).m_73547_();
                int at = i * SeafrontPiece.APRON_INTS;
                aprons[at] = box.m_162395_();
                aprons[at + 1] = box.m_162398_();
                aprons[at + 2] = box.m_162399_();
                aprons[at + 3] = box.m_162401_();
                aprons[at + 4] = box.m_162396_() + 5;
            }
            // The frontage piece is added before the buildings.
            builder.m_142679_(new SeafrontPiece(origin, sea, ground, foot, deck, pierFrom, pierEnd, aprons));
            buildings.forEach(builder::m_142679_);
        }));
    }

    /** Adds a building, unless there is no shelf for it, its ground is too low, or it would meet the gate or its causeway. */
    private static void building(List<BeachPiece> buildings, GenerationContext context, AngelBeachLandmarks.Spot spot, String name, int u, Direction front, @Nullable AngelBeachLandmarks.Gate gate, @Nullable BoundingBox gateGround) {
        BlockPos centre = onTheShelf(context, spot, name, u, CLEAR);
        if (centre == null) {
            return;
        }
        int ground = groundUnder(context, name, centre, front);
        if (ground < MIN_GROUND) {
            return;
        }
        BeachPiece piece = new BeachPiece(context.f_226625_(), name, centre, ground, front);
        // gate is non-null whenever gateGround is, since both come from the same built gate.
        if (gateGround != null && (piece.m_73547_().m_71049_(gateGround)
                || CausewayPiece.crosses(gate.exitX(), gate.exitZ(), gate.seafrontX(), gate.seafrontZ(),
                gate.towardIsland(), piece.m_73547_()))) {
            return;
        }
        buildings.add(piece);
    }

    /**
     * The centre of a building at {@code u} along the frontage, placed seaward of the shelf's foot under its width, or
     * nothing where the frontage has no foot there.
     */
    @Nullable
    static BlockPos onTheShelf(GenerationContext context, AngelBeachLandmarks.Spot spot, String name, int u, int clear) {
        int[] size = BeachPiece.size(context.f_226625_(), name);
        int halfWidth = size[0] / 2;
        int halfDepth = size[1] / 2;
        // The foot is taken over the building's width plus one column on each side.
        int foot = AngelBeachLandmarks.footOver(context.f_226627_(), spot, u - halfWidth - 1, u + halfWidth + 1);
        if (foot == Integer.MIN_VALUE) {
            return null;
        }
        // The centre is pushed seaward past the foot by the clearance plus half the depth, so the
        // building's back edge sits CLEAR blocks from the shelf.
        return SeafrontPiece.at(spot.x(), spot.z(), spot.seaward(), u, foot + clear + halfDepth, 0);
    }

    /** The median ground height of the building's centre and its four footprint corners. */
    static int groundUnder(GenerationContext context, String name, BlockPos centre, Direction seaward) {
        int[] size = BeachPiece.size(context.f_226625_(), name);
        /* A building facing along x has its width and depth swapped in world space. */
        boolean turned = seaward.m_122434_() == Direction.Axis.X;
        int hx = (turned ? size[1] : size[0]) / 2;
        int hz = (turned ? size[0] : size[1]) / 2;
        // Taking the median of five samples means one column over a hole or a spike cannot set the
        // ground.
        int[] samples = new int[5];
        samples[0] = top(context, centre.m_123341_(), centre.m_123343_());
        int i = 1;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                samples[i++] = top(context, centre.m_123341_() + sx * hx, centre.m_123343_() + sz * hz);
            }
        }
        Arrays.sort(samples);
        // After sorting, index 2 is the median of the five.
        return samples[2];
    }

    /** The ocean-floor height of a column during worldgen. */
    static int top(GenerationContext context, int x, int z) {
        return context.f_226622_().m_223235_(x, z, Heightmap.Types.OCEAN_FLOOR_WG, context.f_226629_(), context.f_226624_());
    }

    private static int top(GenerationContext context, BlockPos at) {
        return top(context, at.m_123341_(), at.m_123343_());
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.SEAFRONT.get();
    }
}
