// Stand-in for Minecraft's BiomeGenerationSettings: keeps the placed features of each step.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    private final List<HolderSet<PlacedFeature>> features;

    private BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features) {
        this.features = features;
    }

    /** features: one set per decoration step, in step order, up to the last step used */
    public List<HolderSet<PlacedFeature>> m_47818_() {
        return features;
    }

    /** hasFeature: whether one of the steps lists the placed feature */
    public boolean hasFeature(PlacedFeature feature) {
        for (HolderSet<PlacedFeature> step : features) {
            for (Holder<PlacedFeature> holder : step) {
                if (holder.m_203334_().equals(feature)) return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final HolderGetter<PlacedFeature> placedFeatures;
        private final HolderGetter<ConfiguredWorldCarver<?>> worldCarvers;
        private final List<List<Holder<PlacedFeature>>> steps = new ArrayList<>();

        public Builder(HolderGetter<PlacedFeature> placedFeatures, HolderGetter<ConfiguredWorldCarver<?>> worldCarvers) {
            this.placedFeatures = placedFeatures;
            this.worldCarvers = worldCarvers;
        }

        /** addFeature */
        public Builder m_255419_(GenerationStep.Decoration step, Holder<PlacedFeature> feature) {
            while (steps.size() <= step.ordinal()) steps.add(new ArrayList<>());
            steps.get(step.ordinal()).add(feature);
            return this;
        }

        /** build */
        public BiomeGenerationSettings m_255380_() {
            List<HolderSet<PlacedFeature>> built = new ArrayList<>();
            for (List<Holder<PlacedFeature>> step : steps) built.add(HolderSet.m_205800_(step));
            // No carvers are kept, and the carver getter handed to the builder goes unused, while
            // Minecraft's settings also hold the carvers of each carving step.
            return new BiomeGenerationSettings(List.copyOf(built));
        }
    }
}
