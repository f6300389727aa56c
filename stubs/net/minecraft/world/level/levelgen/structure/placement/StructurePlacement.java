// Stand-in for Minecraft's StructurePlacement: keeps its shared fields and decides a chunk as the game does.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.Random;

import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public abstract class StructurePlacement {
    private final Vec3i locateOffset;
    private final FrequencyReductionMethod frequencyReductionMethod;
    private final float frequency;
    private final int salt;
    private final Optional<ExclusionZone> exclusionZone;

    protected StructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency,
                                 int salt, Optional<ExclusionZone> exclusionZone) {
        this.locateOffset = locateOffset;
        this.frequencyReductionMethod = frequencyReductionMethod;
        this.frequency = frequency;
        this.salt = salt;
        this.exclusionZone = exclusionZone;
    }

    /** placementCodec: the five shared fields, for a subclass's record codec. */
    protected static <S extends StructurePlacement> Products.P5<RecordCodecBuilder.Mu<S>, Vec3i, FrequencyReductionMethod,
            Float, Integer, Optional<ExclusionZone>> m_227041_(RecordCodecBuilder.Instance<S> instance) {
        // The game's codec bounds these fields, but this stub's accepts any value. There, the
        // locate offset is limited to 16 blocks on each axis, frequency must lie in 0 to 1 and
        // defaults to 1 when absent, and salt must not be negative. Here, frequency is required
        // and nothing is range-checked.
        return instance.group(
                Vec3i.f_123287_.optionalFieldOf("locate_offset", Vec3i.f_123288_).forGetter(StructurePlacement::m_227040_),
                FrequencyReductionMethod.CODEC.optionalFieldOf("frequency_reduction_method", FrequencyReductionMethod.DEFAULT)
                        .forGetter(StructurePlacement::m_227043_),
                Codec.FLOAT.fieldOf("frequency").forGetter(StructurePlacement::m_227044_),
                Codec.INT.fieldOf("salt").forGetter(StructurePlacement::m_227045_),
                ExclusionZone.CODEC.optionalFieldOf("exclusion_zone").forGetter(StructurePlacement::m_227046_));
    }

    /** locateOffset */
    protected Vec3i m_227040_() {
        return locateOffset;
    }

    /** frequencyReductionMethod */
    protected FrequencyReductionMethod m_227043_() {
        return frequencyReductionMethod;
    }

    /** frequency */
    protected float m_227044_() {
        return frequency;
    }

    /** salt */
    protected int m_227045_() {
        return salt;
    }

    /** exclusionZone */
    protected Optional<ExclusionZone> m_227046_() {
        return exclusionZone;
    }

    /**
     * isStructureChunk: a placement chunk that the frequency keeps and no exclusion zone forbids.
     */
    public boolean m_255071_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        if (!m_214090_(state, chunkX, chunkZ)) {
            return false;
        }
        if (frequency < 1.0F && !frequencyReductionMethod.shouldGenerate(state.m_254887_(), salt, chunkX, chunkZ, frequency)) {
            return false;
        }
        return exclusionZone.isEmpty() || !exclusionZone.get().isPlacementForbidden(state, chunkX, chunkZ);
    }

    /** isPlacementChunk */
    protected abstract boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    /** type */
    public abstract StructurePlacementType<?> m_203443_();

    /** A java.util.Random seeded as the game seeds a large feature with a salt. */
    static Random largeFeature(long seed, int x, int z, int salt) {
        return new Random((long) x * 341873128712L + (long) z * 132897987541L + seed + salt);
    }

    /** How a placement thins its chunks out when its frequency is under 1. */
    public enum FrequencyReductionMethod {
        DEFAULT("default"),
        LEGACY_TYPE_1("legacy_type_1"),
        LEGACY_TYPE_2("legacy_type_2"),
        LEGACY_TYPE_3("legacy_type_3");

        public static final Codec<FrequencyReductionMethod> CODEC = Codec.STRING.xmap(FrequencyReductionMethod::byName,
                method -> method.name);

        private final String name;

        FrequencyReductionMethod(String name) {
            this.name = name;
        }

        /**
         * Unlike the game's enum codec, which reports an unknown name as a decoding error, this
         * stub throws IllegalArgumentException from inside the codec.
         */
        private static FrequencyReductionMethod byName(String name) {
            for (FrequencyReductionMethod method : values()) {
                if (method.name.equals(name)) {
                    return method;
                }
            }
            throw new IllegalArgumentException("Unknown frequency reduction method: " + name);
        }

        /** Whether a chunk is kept, drawn as the game draws it for each method. */
        public boolean shouldGenerate(long seed, int salt, int chunkX, int chunkZ, float probability) {
            switch (this) {
                case LEGACY_TYPE_1 -> {
                    Random random = new Random((long) ((chunkX >> 4) ^ (chunkZ >> 4) << 4) ^ seed);
                    random.nextInt();
                    return random.nextInt((int) (1.0F / probability)) == 0;
                }
                case LEGACY_TYPE_2 -> {
                    return largeFeature(seed, chunkX, chunkZ, 10387320).nextFloat() < probability;
                }
                case LEGACY_TYPE_3 -> {
                    Random random = new Random(seed);
                    long a = random.nextLong();
                    long b = random.nextLong();
                    random.setSeed((long) chunkX * a ^ (long) chunkZ * b ^ seed);
                    return random.nextDouble() < probability;
                }
                default -> {
                    return largeFeature(seed, chunkX, chunkZ, salt).nextFloat() < probability;
                }
            }
        }
    }

    /** Keeps a structure off the chunks near another set's. */
    public record ExclusionZone(Holder<StructureSet> otherSet, int chunkCount) {
        /**
         * The game's codec keeps chunk_count between 1 and 16; this stub's accepts any int.
         */
        public static final Codec<ExclusionZone> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                StructureSet.f_210000_.fieldOf("other_set").forGetter(ExclusionZone::otherSet),
                Codec.INT.fieldOf("chunk_count").forGetter(ExclusionZone::chunkCount)
        ).apply(instance, ExclusionZone::new));

        /** Whether the other set may start within {@code chunkCount} chunks. */
        boolean isPlacementForbidden(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
            StructurePlacement placement = otherSet.m_203334_().f_210004_();
            for (int x = chunkX - chunkCount; x <= chunkX + chunkCount; x++) {
                for (int z = chunkZ - chunkCount; z <= chunkZ + chunkCount; z++) {
                    if (placement.m_255071_(state, x, z)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
