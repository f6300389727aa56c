package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * The Heaven Gate on the Angel Beach: a template turned to face the island, placed so that its
 * exit lands on the gate's exit column, with a causeway from the exit to the seafront.
 */
public class HeavenGateStructure extends Structure {

    /**
     * Built by the shared structure-settings codec, so this type carries no configuration of its
     * own.
     */
    public static final Codec<HeavenGateStructure> CODEC = m_226607_(HeavenGateStructure::new);

    static final String TEMPLATE = "porte_du_ciel";

    /** Where the exit sits in the unrotated template. */
    static final int EXIT_X = 23;
    static final int EXIT_Z = 5;

    /** How far below the deck the template is rooted. */
    static final int FOUNDATIONS = 4;

    private static final int PASSAGE = 5;
    private static final int FACADE_Z = 14;

    public HeavenGateStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        long seed = context.f_226627_();
        AkumaCells.Cell cellOfGate =
                AngelBeachLandmarks.cellWhoseGateIsIn(seed, context.f_226628_().f_45578_, context.f_226628_().f_45579_);
        if (cellOfGate == null) {
            return Optional.empty();
        }
        AngelBeachLandmarks.Gate gate = AngelBeachLandmarks.heavenGate(seed, cellOfGate);

        OptionalInt deck = deck(context, gate);
        if (deck.isEmpty()) {
            return Optional.empty();
        }
        int deckY = deck.getAsInt();

        Rotation rotation = rotationToward(gate.towardIsland());
        int[] template = BeachPiece.size(context.f_226625_(), TEMPLATE);

        BlockPos centring = new BlockPos(template[0] / 2, 0, template[1] / 2);
        // The exit's offset from the template centre, turned by the same rotation the piece is
        // given. For example, with a 30 by 20 template the centre is (15, 10) and the exit offset
        // is (8, -5); CLOCKWISE_90 turns that to (5, 8).
        BlockPos landward = new BlockPos(EXIT_X - centring.m_123341_(), 0, EXIT_Z - centring.m_123343_())
                .m_7954_(rotation);

        // Shift the origin so that the rotated template's exit lands on the gate's exit column.
        int x = gate.exitX() - centring.m_123341_() - landward.m_123341_();
        int z = gate.exitZ() - centring.m_123343_() - landward.m_123343_();

        // Rooted FOUNDATIONS below the deck.
        BlockPos origin = new BlockPos(x, deckY - FOUNDATIONS, z);
        BlockPos exit = new BlockPos(gate.exitX(), deckY, gate.exitZ());
        BlockPos seafront = new BlockPos(gate.seafrontX(), deckY, gate.seafrontZ());

        return Optional.of(new GenerationStub(exit, builder -> {
            builder.m_142679_(new BeachPiece(context.f_226625_(),
                    TEMPLATE, origin, rotation));
            builder.m_142679_(new CausewayPiece(exit, seafront, gate.towardIsland()));
        }));
    }

    /**
     * The deck height: the highest sea top over the template's footprint. Empty where the arrival
     * does not line up in front of the exit, or where the sea or the beach at the arrival sits
     * too low.
     */
    public static OptionalInt deck(GenerationContext context, AngelBeachLandmarks.Gate gate) {
        long seed = context.f_226627_();
        Rotation rotation = rotationToward(gate.towardIsland());
        int[] size = BeachPiece.size(context.f_226625_(), TEMPLATE);

        BlockPos arrival = local(gate.exitX(), gate.exitZ(), gate.arrivalX(), gate.arrivalZ(), rotation);
        // The arrival must lie within 4 blocks either side of the exit's column line and more than
        // 11 blocks past it, on the facade side of the template. Otherwise the gate would not face
        // its beach.
        if (Math.abs(arrival.m_123341_() - EXIT_X) > 4 || arrival.m_123343_() <= EXIT_Z + 11) {
            return OptionalInt.empty();
        }

        // Sample the footprint and keep the highest top among the columns off the island.
        int highest = Integer.MIN_VALUE;
        // The footprint is sampled every 6 blocks along x and every 5 along z rather than at every
        // column, which keeps the number of height lookups small.
        for (int x = 0; x < size[0]; x += 6) {
            for (int z = 0; z < size[1]; z += 5) {
                BlockPos piece = world(gate.exitX(), gate.exitZ(), x, z, rotation);
                // Columns with any island mask above zero are skipped, so the deck follows the sea
                // and not the island.
                if (IslandCells.mask(seed, piece.m_123341_(), piece.m_123343_(), SkyOcean.FILTER) > 0.0) {
                    continue;
                }
                highest = Math.max(highest, SeafrontStructure.top(context, piece.m_123341_(), piece.m_123343_()));
            }
        }

        // If every sampled column was on the island, highest stays at Integer.MIN_VALUE and is
        // rejected here as well.
        if (highest < 55) {
            return OptionalInt.empty();
        }
        // The beach in front of the gate must stand high enough too.
        int beach = SeafrontStructure.top(context, gate.arrivalX(), gate.arrivalZ()) - 1;
        if (beach < 60) {
            return OptionalInt.empty();
        }
        return OptionalInt.of(highest);
    }

    /**
     * The template's horizontal footprint for a gate, built from two opposite corners of the
     * rotated template. Vertically open.
     */
    public static BoundingBox footprint(
            net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager templates,
            AngelBeachLandmarks.Gate gate) {
        int[] size = BeachPiece.size(templates, TEMPLATE);
        Rotation rotation = rotationToward(gate.towardIsland());
        BlockPos corner = world(gate.exitX(), gate.exitZ(), 0, 0, rotation);
        BlockPos opposite = world(gate.exitX(), gate.exitZ(), size[0] - 1, size[1] - 1, rotation);
        // The bounds are taken with min and max because rotation can swap which corner is lower.
        // The y range of -2048 to 2048 leaves the box open vertically.
        return new BoundingBox(
                Math.min(corner.m_123341_(), opposite.m_123341_()), -2048,
                Math.min(corner.m_123343_(), opposite.m_123343_()),
                Math.max(corner.m_123341_(), opposite.m_123341_()), 2048,
                Math.max(corner.m_123343_(), opposite.m_123343_()));
    }

    /** The rotation that turns the template to face the island. */
    static Rotation rotationToward(Direction towardIsland) {
        return switch (towardIsland) {
            case EAST -> Rotation.CLOCKWISE_90;
            case SOUTH -> Rotation.CLOCKWISE_180;
            case WEST -> Rotation.COUNTERCLOCKWISE_90;
            // NORTH, and any other direction, leaves the template unturned, so an unrotated
            // template faces north.
            default -> Rotation.NONE;
        };
    }

    /** A template-local point, mapped into the world by the same turn the piece is given. */
    static BlockPos world(int exitX, int exitZ, int x, int z, Rotation rotation) {
        // The template is rotated about its exit, so the local exit (EXIT_X, EXIT_Z) always maps
        // exactly onto (exitX, exitZ).
        BlockPos offset = new BlockPos(x - EXIT_X, 0, z - EXIT_Z).m_7954_(rotation);
        return new BlockPos(exitX + offset.m_123341_(), 0, exitZ + offset.m_123343_());
    }

    /** The inverse of {@link #world} — a world column, read back into the template. */
    static BlockPos local(int exitX, int exitZ, int x, int z, Rotation rotation) {
        // The two quarter turns swap with each other. NONE and CLOCKWISE_180 are their own
        // inverses.
        Rotation inverse = switch (rotation) {
            case CLOCKWISE_90 -> Rotation.COUNTERCLOCKWISE_90;
            case COUNTERCLOCKWISE_90 -> Rotation.CLOCKWISE_90;
            default -> rotation;
        };
        BlockPos offset = new BlockPos(x - exitX, 0, z - exitZ).m_7954_(inverse);
        return new BlockPos(EXIT_X + offset.m_123341_(), 0, EXIT_Z + offset.m_123343_());
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.HEAVEN_GATE.get();
    }
}
