// Stand-in for Minecraft's BiomeSpecialEffects: keeps the colours and particles it is built with.
package net.minecraft.world.level.biome;

import java.util.Optional;

public class BiomeSpecialEffects {
    final int fogColor;
    final int skyColor;
    final int waterColor;
    final int waterFogColor;
    final Optional<Integer> grassColorOverride;
    final Optional<Integer> foliageColorOverride;
    final Optional<AmbientParticleSettings> ambientParticle;

    private BiomeSpecialEffects(Builder builder) {
        this.fogColor = builder.fogColor;
        this.skyColor = builder.skyColor;
        this.waterColor = builder.waterColor;
        this.waterFogColor = builder.waterFogColor;
        this.grassColorOverride = builder.grassColorOverride;
        this.foliageColorOverride = builder.foliageColorOverride;
        this.ambientParticle = builder.ambientParticle;
    }

    public static class Builder {
        private int fogColor;
        private int skyColor;
        private int waterColor;
        private int waterFogColor;
        private Optional<Integer> grassColorOverride = Optional.empty();
        private Optional<Integer> foliageColorOverride = Optional.empty();
        private Optional<AmbientParticleSettings> ambientParticle = Optional.empty();

        /** fogColor */
        public Builder m_48019_(int color) {
            this.fogColor = color;
            return this;
        }

        /** skyColor */
        public Builder m_48040_(int color) {
            this.skyColor = color;
            return this;
        }

        /** waterColor */
        public Builder m_48034_(int color) {
            this.waterColor = color;
            return this;
        }

        /** waterFogColor */
        public Builder m_48037_(int color) {
            this.waterFogColor = color;
            return this;
        }

        /** grassColorOverride */
        public Builder m_48045_(int color) {
            this.grassColorOverride = Optional.of(color);
            return this;
        }

        /** foliageColorOverride */
        public Builder m_48043_(int color) {
            this.foliageColorOverride = Optional.of(color);
            return this;
        }

        /** ambientParticle */
        public Builder m_48029_(AmbientParticleSettings particle) {
            this.ambientParticle = Optional.of(particle);
            return this;
        }

        /** build */
        public BiomeSpecialEffects m_48018_() {
            // Unset fog, sky, water and water fog colours build as 0 here, while Minecraft's
            // builder throws an IllegalStateException for each one that is missing.
            return new BiomeSpecialEffects(this);
        }
    }
}
