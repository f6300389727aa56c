// Stand-in for Minecraft's Biome: keeps its climate, colours, spawns and features.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;

public class Biome {
    /** CODEC: a biome by its registry id. */
    public static final Codec<Holder<Biome>> f_47431_ = new Codec<>() {
    };
    /** LIST_CODEC: a set of biomes, by ids or a tag. */
    public static final Codec<HolderSet<Biome>> f_47432_ = new Codec<>() {
    };

    private final boolean hasPrecipitation;
    private final float temperature;
    private final float downfall;
    private final BiomeSpecialEffects specialEffects;
    private final BiomeGenerationSettings generationSettings;
    private final MobSpawnSettings mobSettings;

    private Biome(BiomeBuilder builder) {
        this.hasPrecipitation = builder.hasPrecipitation;
        this.temperature = builder.temperature;
        this.downfall = builder.downfall;
        this.specialEffects = builder.specialEffects;
        this.generationSettings = builder.generationSettings;
        this.mobSettings = builder.mobSettings;
    }

    /** getMobSettings */
    public MobSpawnSettings m_47518_() {
        return mobSettings;
    }

    /** getGenerationSettings */
    public BiomeGenerationSettings m_47536_() {
        return generationSettings;
    }

    /** getAmbientParticle */
    public Optional<AmbientParticleSettings> m_47562_() {
        return specialEffects.ambientParticle;
    }

    /** getFogColor */
    public int m_47539_() {
        return specialEffects.fogColor;
    }

    /** getSkyColor */
    public int m_47463_() {
        return specialEffects.skyColor;
    }

    public static class BiomeBuilder {
        private boolean hasPrecipitation = true;
        private float temperature;
        private float downfall;
        private BiomeSpecialEffects specialEffects;
        private BiomeGenerationSettings generationSettings;
        private MobSpawnSettings mobSettings;

        /** hasPrecipitation */
        public BiomeBuilder m_264558_(boolean hasPrecipitation) {
            this.hasPrecipitation = hasPrecipitation;
            return this;
        }

        /** temperature */
        public BiomeBuilder m_47609_(float temperature) {
            this.temperature = temperature;
            return this;
        }

        /** downfall */
        public BiomeBuilder m_47611_(float downfall) {
            this.downfall = downfall;
            return this;
        }

        /** specialEffects */
        public BiomeBuilder m_47603_(BiomeSpecialEffects effects) {
            this.specialEffects = effects;
            return this;
        }

        /** mobSpawnSettings */
        public BiomeBuilder m_47605_(MobSpawnSettings settings) {
            this.mobSettings = settings;
            return this;
        }

        /** generationSettings */
        public BiomeBuilder m_47601_(BiomeGenerationSettings settings) {
            this.generationSettings = settings;
            return this;
        }

        /** build */
        public Biome m_47592_() {
            // Temperature and downfall are not checked and stay 0 when unset here, while
            // Minecraft's builder also throws when either is missing.
            if (specialEffects == null || mobSettings == null || generationSettings == null) {
                throw new IllegalStateException("a biome needs its special effects, spawns and generation settings");
            }
            return new Biome(this);
        }
    }
}
