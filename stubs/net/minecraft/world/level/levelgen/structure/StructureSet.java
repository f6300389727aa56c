// Stand-in for Minecraft's StructureSet: the structures one placement places, and their weights.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * @param f_210003_ structures
 * @param f_210004_ placement
 */
public record StructureSet(List<StructureSelectionEntry> f_210003_, StructurePlacement f_210004_) {
    /** CODEC: a set read and written by its registry name (the stand-in reads no inline sets). */
    public static final Codec<Holder<StructureSet>> f_210000_ = RegistryFixedCodec.m_206740_(Registries.f_256998_);

    public StructureSet(Holder<Structure> structure, StructurePlacement placement) {
        this(List.of(new StructureSelectionEntry(structure, 1)), placement);
    }

    /**
     * @param f_210034_ structure
     * @param f_210035_ weight
     */
    public record StructureSelectionEntry(Holder<Structure> f_210034_, int f_210035_) {
    }
}
