/*
 * Builds a hidden village wherever the landmark lookup finds one in the chunk being generated, as
 * a single camp piece centred on the village column at FLOOR_Y, turned by the village's own
 * rotation and handed the island cloud block.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * A hidden village: a single camp piece built from the {@value #TEMPLATE} template at the
 * village's position, at a fixed floor height.
 */
public class HiddenVillageStructure extends Structure {

    public static final String TEMPLATE = "village_cache";

    /** The height the camp is placed at. */
    public static final int FLOOR_Y = 67;

    public static final Codec<HiddenVillageStructure> CODEC = m_226607_(HiddenVillageStructure::new);

    public HiddenVillageStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        long seed = context.f_226627_();
        UpperYardLandmarks.HiddenVillage village = UpperYardLandmarks.hiddenVillageIn(
                seed, context.f_226628_().f_45578_, context.f_226628_().f_45579_);
        // No village in this chunk means no structure, so the lookup that gates placement also
        // gates generation.
        if (village == null) {
            return Optional.empty();
        }

        // The height is fixed rather than read from the terrain, so the centre and the stub
        // position sit at y 67 in every world.
        BlockPos centre = new BlockPos(village.x(), FLOOR_Y, village.z());
        return Optional.of(new GenerationStub(centre, builder -> builder.m_142679_(
                new CampPiece(context.f_226625_(), TEMPLATE, centre,
                        FLOOR_Y, village.rotation(), SkyBlocks.ISLAND_CLOUD.get()))));
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.HIDDEN_VILLAGE.get();
    }
}
