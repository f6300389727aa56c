// Stand-in for Minecraft's Structure: keeps its settings and builds a start as the game does.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    protected final StructureSettings f_226555_;

    protected Structure(StructureSettings settings) {
        this.f_226555_ = settings;
    }

    /** settingsCodec: the settings as the first fields of a structure's record codec. */
    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> m_226567_(RecordCodecBuilder.Instance<S> instance) {
        // Decoding terrain_adaptation upper-cases the name and takes valueOf, so any case is
        // accepted and an unknown name throws, where the game's codec gives a decode error.
        return StructureSettings.CODEC.forGetter(structure -> structure.f_226555_);
    }

    /** simpleCodec: a codec for a structure made from its settings alone. */
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return RecordCodecBuilder.create(instance -> instance.group(m_226567_(instance)).apply(instance, factory));
    }

    /** biomes */
    public HolderSet<Biome> m_226559_() {
        return f_226555_.f_226688_();
    }


    /** step */
    public GenerationStep.Decoration m_226619_() {
        return f_226555_.f_226690_();
    }

    /** terrainAdaptation */
    public TerrainAdjustment m_226620_() {
        return f_226555_.f_226691_();
    }

    /** adjustBoundingBox: grown by 12 where the terrain is fitted round it. */
    public BoundingBox m_226570_(BoundingBox box) {
        return m_226620_() != TerrainAdjustment.NONE ? box.m_191961_(12) : box;
    }

    /**
     * generate: the start this structure makes in {@code chunk}, or the invalid start when it
     * makes none there or its point lies in a biome {@code validBiome} refuses.
     */
    public StructureStart m_226596_(RegistryAccess registries, ChunkGenerator generator, BiomeSource biomes,
                                    RandomState randomState, StructureTemplateManager templates, long seed,
                                    ChunkPos chunk, int references, LevelHeightAccessor heights,
                                    Predicate<Holder<Biome>> validBiome) {
        GenerationContext context = new GenerationContext(registries, generator, biomes, randomState, templates,
                seed, chunk, heights, validBiome);
        Optional<GenerationStub> stub = m_226586_(context);
        if (stub.isPresent()) {
            PiecesContainer pieces = stub.get().m_226681_().m_192780_();
            if (!pieces.m_192751_()) {
                return new StructureStart(this, chunk, references, pieces);
            }
        }
        return StructureStart.f_73561_;
    }

    /** findValidGenerationPoint: the point, if its biome is one the context accepts. */
    public Optional<GenerationStub> m_226586_(GenerationContext context) {
        return m_214086_(context).filter(stub -> {
            BlockPos at = stub.f_226675_();
            Holder<Biome> biome = context.f_226623_().m_203407_(QuartPos.m_175400_(at.m_123341_()),
                    QuartPos.m_175400_(at.m_123342_()), QuartPos.m_175400_(at.m_123343_()), context.f_226624_().m_224579_());
            return context.f_226630_().test(biome);
        });
    }

    /** findGenerationPoint */
    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    /** type */
    public abstract StructureType<?> m_213658_();

    /** afterPlace: called once the chunk's pieces are placed; nothing by default. */
    public void m_214110_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk, PiecesContainer pieces) {
    }

    /**
     * @param f_226688_ biomes
     * @param f_226689_ spawnOverrides
     * @param f_226690_ step
     * @param f_226691_ terrainAdaptation
     */
    public record StructureSettings(HolderSet<Biome> f_226688_, Map<MobCategory, StructureSpawnOverride> f_226689_,
                                    GenerationStep.Decoration f_226690_, TerrainAdjustment f_226691_) {
        /** Spawn overrides are neither read nor written here: the mod sets none. */
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Biome.f_47432_.fieldOf("biomes").forGetter(StructureSettings::f_226688_),
                GenerationStep.Decoration.f_224188_.fieldOf("step").forGetter(StructureSettings::f_226690_),
                Codec.STRING.xmap(id -> TerrainAdjustment.valueOf(id.toUpperCase(Locale.ROOT)), TerrainAdjustment::m_7912_)
                        .optionalFieldOf("terrain_adaptation", TerrainAdjustment.NONE)
                        .forGetter(StructureSettings::f_226691_)
        ).apply(instance, (biomes, step, terrain) -> new StructureSettings(biomes, Map.of(), step, terrain)));
    }

    /**
     * Everything a structure is laid out with. The random is seeded from the seed and the chunk.
     *
     * @param f_226621_ registryAccess
     * @param f_226622_ chunkGenerator
     * @param f_226623_ biomeSource
     * @param f_226624_ randomState
     * @param f_226625_ structureTemplateManager
     * @param f_226626_ random
     * @param f_226627_ seed
     * @param f_226628_ chunkPos
     * @param f_226629_ heightAccessor
     * @param f_226630_ validBiome
     */
    public record GenerationContext(RegistryAccess f_226621_, ChunkGenerator f_226622_, BiomeSource f_226623_,
                                    RandomState f_226624_, StructureTemplateManager f_226625_, RandomSource f_226626_,
                                    long f_226627_, ChunkPos f_226628_, LevelHeightAccessor f_226629_,
                                    Predicate<Holder<Biome>> f_226630_) {
        public GenerationContext(RegistryAccess registries, ChunkGenerator generator, BiomeSource biomes,
                                 RandomState randomState, StructureTemplateManager templates, long seed,
                                 ChunkPos chunk, LevelHeightAccessor heights, Predicate<Holder<Biome>> validBiome) {
            // The random is a plain RandomSource here, where the game's context holds a
            // WorldgenRandom.
            this(registries, generator, biomes, randomState, templates, random(seed, chunk), seed, chunk, heights,
                    validBiome);
        }

        /** The large-feature seed the game gives each chunk. */
        private static RandomSource random(long seed, ChunkPos chunk) {
            RandomSource first = RandomSource.m_216335_(seed);
            long a = first.m_188505_();
            long b = first.m_188505_();
            return RandomSource.m_216335_((long) chunk.f_45578_ * a ^ (long) chunk.f_45579_ * b ^ seed);
        }
    }

    /**
     * Where a structure starts, and how its pieces are laid out.
     *
     * @param f_226675_ position
     * @param f_226676_ generator, run on a fresh builder
     */
    public record GenerationStub(BlockPos f_226675_, Consumer<StructurePiecesBuilder> f_226676_) {
        /** getPiecesBuilder */
        public StructurePiecesBuilder m_226681_() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            f_226676_.accept(builder);
            return builder;
        }
    }
}
