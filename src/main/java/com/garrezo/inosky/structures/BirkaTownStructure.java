package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.BirkaRuin;
import com.garrezo.inosky.worldgen.BirkaScars;
import com.garrezo.inosky.worldgen.BirkaTown;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

import org.jetbrains.annotations.Nullable;

/**
 * A ruined Birka town: the vault at its crater's heart and a {@link BirkaBuildingPiece} for each
 * plot {@link BirkaTown} plans round the crater.
 *
 * <p>The pieces are placed after the scars are dug ({@code RAW_GENERATION} comes first), so the
 * ground is read as the scars leave it: the generator's surface, dug by the bowl and the strikes,
 * or raised by the bowl's rim. Each floor is set on the middle height of the undug ground round its
 * plot.</p>
 *
 * <p>Placement is {@link BirkaTownPlacement}.</p>
 */
public class BirkaTownStructure extends Structure {
    public static final Codec<BirkaTownStructure> CODEC = m_226607_(BirkaTownStructure::new);

    public BirkaTownStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        long seed = context.f_226627_();
        // The same test as the placement's, so a start is only made in the vault's chunk.
        BirkaTown.Town town = BirkaTown.townIn(seed, context.f_226628_().f_45578_, context.f_226628_().f_45579_);
        // No vault in this chunk means no town starts here.
        if (town == null) return Optional.empty();

        AkumaCells.Cell cell = town.cell();
        BirkaScars.Scars scars = BirkaScars.of(seed, cell);
        BirkaRuin.Struck dug = BirkaBuildingPiece.dugOut(seed, cell);

        // The vault's floor is the bowl's ground at the heart, as deep as the scars dig it there.
        int x = town.vaultX(), z = town.vaultZ();
        int surface = surface(context, x, z);
        // E.g. surface 100, sink 12, strike dig 3: heart at y 85.
        BlockPos heart = new BlockPos(x, surface - BirkaScars.sink(seed, cell, x, z, surface)
                - BirkaScars.markAt(scars, x, z).dig(), z);
        // Taken from the context's random, so a given start always turns the vault the same way.
        Rotation turn = Rotation.values()[context.f_226626_().m_188503_(Rotation.values().length)];

        List<BirkaBuildingPiece> buildings = new ArrayList<>();
        for (BirkaTown.Plot plot : town.plots()) {
            // Floors are fixed now and saved with each piece, never read from the world again.
            Integer floor = floor(context, cell, scars, dug, plot);
            // A plot with no ground left round it or under it is not built.
            if (floor != null) buildings.add(new BirkaBuildingPiece(context.f_226625_(), plot, floor));
        }
        return Optional.of(new GenerationStub(heart, builder -> {
            // The stub stands at the heart; the vault goes in first, then the buildings.
            builder.m_142679_(new BirkaVaultPiece(context.f_226625_(), heart, turn));
            buildings.forEach(builder::m_142679_);
        }));
    }

    /**
     * The floor of a plot: one over the middle height of the undug ground in the ring round it,
     * or, with none there, of the undug ground under it; null with none at all.
     */
    @Nullable
    private static Integer floor(GenerationContext context, AkumaCells.Cell cell, BirkaScars.Scars scars,
                                 BirkaRuin.Struck dug, BirkaTown.Plot plot) {
        List<Integer> ring = new ArrayList<>();
        List<Integer> under = new ArrayList<>();
        // The plot plus a one-block ring round it.
        for (int x = plot.minX() - 1; x <= plot.maxX() + 1; x++) {
            for (int z = plot.minZ() - 1; z <= plot.maxZ() + 1; z++) {
                if (dug.at(x, z)) continue;
                boolean inside = x >= plot.minX() && x <= plot.maxX() && z >= plot.minZ() && z <= plot.maxZ();
                (inside ? under : ring).add(ground(context, cell, scars, x, z));
            }
        }
        // The ring is preferred; the ground under the plot counts only when the whole ring is dug.
        List<Integer> heights = ring.isEmpty() ? under : ring;
        if (heights.isEmpty()) return null;
        // E.g. 60, 61, 61, 64, 90 gives 61 and a floor at 62; with an even count the upper middle
        // is taken.
        int[] sorted = heights.stream().mapToInt(Integer::intValue).sorted().toArray();
        // The middle of the sorted heights, so a few outlying columns cannot lift or sink it.
        return sorted[sorted.length / 2] + 1;
    }

    /**
     * The top of an undug column once the scars are done: the generator's surface, raised by the
     * bowl's rim unless a crack runs beside it.
     */
    private static int ground(GenerationContext context, AkumaCells.Cell cell, BirkaScars.Scars scars, int x, int z) {
        long seed = context.f_226627_();
        // Beside a crack the rim does not raise the ground.
        return surface(context, x, z) + (scars.byACrack(x, z) ? 0 : BirkaScars.lip(seed, cell, x, z));
    }

    /** The top block of a column as the noise lays it, which the scars start from. */
    private static int surface(GenerationContext context, int x, int z) {
        // The heightmap gives the first free y, so minus one is the column's top.
        return context.f_226622_().m_223235_(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.f_226629_(), context.f_226624_()) - 1;
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.BIRKA_TOWN.get();
    }
}
