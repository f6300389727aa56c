/*
 * Decides where a lookout post goes on the beach and builds its single piece. It asks
 * AngelBeachLandmarks for a lookout spot in the generating chunk. SeafrontStructure then finds the
 * template's centre on the shore and the ground height beneath it. Any missing step, or ground
 * lower than 55, means no structure. Otherwise a BeachPiece is placed with the "poste_de_guet"
 * template, facing the spot's seaward direction.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class LookoutStructure extends Structure {
    public static final Codec<LookoutStructure> CODEC = m_226607_(LookoutStructure::new);

    /**
     * Passed unchanged as the last argument of SeafrontStructure.onTheShelf.
     */
    private static final int CLEAR = 2;
    private static final String TEMPLATE = "poste_de_guet";

    public LookoutStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        var spot = AngelBeachLandmarks.lookoutIn(
                context.f_226627_(), context.f_226628_().f_45578_, context.f_226628_().f_45579_);
        if (spot == null) return Optional.empty();

        // The 0 and CLEAR arguments go to the shared shelf search, which returns null when the
        // template cannot be seated.
        BlockPos centre = SeafrontStructure.onTheShelf(context, spot, TEMPLATE, 0, CLEAR);
        if (centre == null) return Optional.empty();
        int ground = SeafrontStructure.groundUnder(context, TEMPLATE, centre, spot.seaward());
        // Ground below 55 is rejected outright, so no lookout stands that low.
        if (ground < 55) return Optional.empty();
        // The stub uses the spot's own x and z, while the piece itself is placed from the computed
        // centre.
        BlockPos at = new BlockPos(spot.x(), ground, spot.z());
        return Optional.of(new GenerationStub(at,
                builder -> builder.m_142679_(new BeachPiece(
                        context.f_226625_(), TEMPLATE, centre, ground, spot.seaward()))));
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.LOOKOUT.get();
    }
}
