// Stand-in for Minecraft's ChunkGenerator: its biome source, the heights it generates, and its structure and feature passes.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkGenerator {
    private final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    /** getBiomeSource */
    public BiomeSource m_62218_() {
        return biomeSource;
    }

    /** getSeaLevel */
    public abstract int m_6337_();

    /** getBaseHeight: the y just above the highest generated block of the column */
    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    /** getFirstOccupiedHeight: the highest generated block of the column */
    public int m_223235_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return m_214096_(x, z, type, level, random) - 1;
    }

    /** fillFromNoise and buildSurface: the chunk's terrain; a generator without noise lays none. */
    public void buildTerrain(ServerLevel level, ChunkPos chunk, RandomState random) {
    }

    /**
     * createStructures: for each structure set of the level whose placement picks this chunk, the
     * first of its structures (drawn by weight) that makes a valid start here. The level's structure
     * manager keeps the start, and every chunk its box reaches gets a reference to it.
     */
    public void createStructures(ServerLevel level, ChunkPos chunk) {
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        if (state == null) return;
        for (Holder<StructureSet> set : state.m_255252_()) {
            if (!set.m_203334_().f_210004_().m_255071_(state, chunk.f_45578_, chunk.f_45579_)) continue;
            List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>(set.m_203334_().f_210003_());
            // The game seeds this draw from the level seed and the chunk as a large-feature seed,
            // so the structures picked here differ from the game's for the same level seed.
            RandomSource random = RandomSource.m_216335_(state.m_254887_() ^ chunk.m_45588_() * 0x9E37_79B9_7F4A_7C15L);
            while (!entries.isEmpty()) {
                StructureSet.StructureSelectionEntry entry = pick(entries, random);
                if (tryStart(level, state, entry.f_210034_().m_203334_(), chunk)) break;
                entries.remove(entry);
            }
        }
    }

    private static StructureSet.StructureSelectionEntry pick(List<StructureSet.StructureSelectionEntry> entries, RandomSource random) {
        int total = 0;
        for (StructureSet.StructureSelectionEntry entry : entries) total += entry.f_210035_();
        int roll = total > 0 ? random.m_188503_(total) : 0;
        for (StructureSet.StructureSelectionEntry entry : entries) {
            roll -= entry.f_210035_();
            if (roll < 0) return entry;
        }
        return entries.get(0);
    }

    private boolean tryStart(ServerLevel level, ChunkGeneratorStructureState state, Structure structure, ChunkPos chunk) {
        // The reference count passed is always 0 here, where the game passes the references this
        // chunk's section already holds for the structure.
        StructureStart start = structure.m_226596_(level.m_9598_(), this, biomeSource, level.m_7726_().m_214994_(),
                level.m_215082_(), state.m_254887_(), chunk, 0, level, structure.m_226559_()::m_203333_);
        if (!start.m_73603_()) return false;
        StructureManager structures = level.m_215010_();
        // A view of the chunk for the manager; the chunk itself is not made by planning it.
        LevelChunk view = new LevelChunk(level, chunk);
        structures.m_220485_(SectionPos.m_123196_(chunk, 0), structure, start, view);
        BoundingBox box = start.m_73601_();
        // Every chunk the box reaches gets its reference here at once, where the game adds
        // references in a later stage of its own.
        for (int x = box.m_162395_() >> 4; x <= box.m_162399_() >> 4; x++) {
            for (int z = box.m_162398_() >> 4; z <= box.m_162401_() >> 4; z++) {
                structures.m_220484_(SectionPos.m_123196_(new ChunkPos(x, z), 0), structure, chunk.m_45588_(), view);
            }
        }
        return true;
    }

    /**
     * applyBiomeDecoration: step by step, the pieces of that step's structures that reach the
     * chunk, then that step's placed features of the biomes in and round the chunk, each through
     * its placement modifiers from the chunk's corner, with a random seeded from the level seed, the
     * chunk, the step and the feature's index.
     */
    public void applyBiomeDecoration(ServerLevel level, ChunkPos chunk) {
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        StructureManager structures = level.m_215010_();
        BoundingBox box = new BoundingBox(chunk.m_45604_(), level.m_141937_(), chunk.m_45605_(),
                chunk.m_45608_(), level.m_151558_() - 1, chunk.m_45609_());
        BlockPos origin = new BlockPos(chunk.m_45604_(), level.m_141937_(), chunk.m_45605_());
        // This seed differs from the game's decoration and feature seeds, so features fall
        // elsewhere for the same level seed.
        long seed = level.m_7328_() ^ chunk.m_45588_() * 0xC2B2_AE3D_27D4_EB4FL;
        Set<Structure> placed = new LinkedHashSet<>();
        for (Holder<StructureSet> set : state == null ? List.<Holder<StructureSet>>of() : state.m_255252_()) {
            for (StructureSet.StructureSelectionEntry entry : set.m_203334_().f_210003_()) placed.add(entry.f_210034_().m_203334_());
        }
        Set<Holder<Biome>> biomes = biomesAround(level, chunk);
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            int index = 0;
            for (Structure structure : placed) {
                if (structure.m_226619_() != step) continue;
                RandomSource random = RandomSource.m_216335_(seed + 10_000L * step.ordinal() + index++);
                for (StructureStart start : structures.m_220477_(chunk, candidate -> candidate == structure)) {
                    start.m_226850_(level, structures, this, random, box, chunk);
                }
            }
            for (PlacedFeature feature : features(biomes, step)) {
                RandomSource random = RandomSource.m_216335_(seed + 10_000L * step.ordinal() + 1_000L + index++);
                feature.place(level, this, random, origin);
            }
        }
    }

    /** The biomes of the chunk and its eight neighbours, read off the biome source per quart column, at each section's middle. */
    private Set<Holder<Biome>> biomesAround(ServerLevel level, ChunkPos chunk) {
        RandomState random = level.m_7726_().m_214994_();
        Climate.Sampler sampler = random == null ? null : random.m_224579_();
        Set<Holder<Biome>> found = new LinkedHashSet<>();
        for (int x = (chunk.m_45604_() - 16) >> 2; x <= (chunk.m_45608_() + 16) >> 2; x++) {
            for (int z = (chunk.m_45605_() - 16) >> 2; z <= (chunk.m_45609_() + 16) >> 2; z++) {
                for (int y = level.m_141937_() + 8; y < level.m_151558_(); y += 16) {
                    found.add(biomeSource.m_203407_(x, y >> 2, z, sampler));
                }
            }
        }
        return found;
    }

    /** The placed features the biomes list at the step, each once, in the biomes' order. */
    private static Set<PlacedFeature> features(Set<Holder<Biome>> biomes, GenerationStep.Decoration step) {
        Set<PlacedFeature> features = new LinkedHashSet<>();
        for (Holder<Biome> biome : biomes) {
            List<HolderSet<PlacedFeature>> steps = biome.m_203334_().m_47536_().m_47818_();
            if (step.ordinal() >= steps.size()) continue;
            for (Holder<PlacedFeature> feature : steps.get(step.ordinal())) features.add(feature.m_203334_());
        }
        return features;
    }
}
