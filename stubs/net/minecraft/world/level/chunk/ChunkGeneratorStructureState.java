// Stand-in for Minecraft's ChunkGeneratorStructureState: what structure placements are decided with.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class ChunkGeneratorStructureState {
    private final RandomState randomState;
    private final BiomeSource biomeSource;
    private final long levelSeed;
    private final List<Holder<StructureSet>> possibleStructureSets;

    /**
     * Unlike the game's, no ring positions or placement caches are built.
     */
    public ChunkGeneratorStructureState(RandomState randomState, BiomeSource biomeSource, long levelSeed,
                                        List<Holder<StructureSet>> possibleStructureSets) {
        this.randomState = randomState;
        this.biomeSource = biomeSource;
        this.levelSeed = levelSeed;
        this.possibleStructureSets = List.copyOf(possibleStructureSets);
    }

    /** possibleStructureSets: the structure sets this level may generate */
    public List<Holder<StructureSet>> m_255252_() {
        return possibleStructureSets;
    }

    /** getLevelSeed */
    public long m_254887_() {
        return levelSeed;
    }
}
