// Stand-in for Minecraft's SurfaceRules: the rules and conditions keep what they are built with.
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.placement.CaveSurface;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public class SurfaceRules {

    private SurfaceRules() {
    }

    /** What a surface rule decides: a block, or the first of several rules that applies. */
    public interface RuleSource {
    }

    /** A test a rule is guarded by. */
    public interface ConditionSource {
    }

    /** state: always this block */
    public static RuleSource m_189390_(BlockState state) {
        return new BlockRule(state);
    }

    /** sequence: the first rule that applies */
    public static RuleSource m_198272_(RuleSource... rules) {
        return new Sequence(List.of(rules));
    }

    /** ifTrue */
    public static RuleSource m_189394_(ConditionSource condition, RuleSource then) {
        return new TestRule(condition, then);
    }

    /** not */
    public static ConditionSource m_189392_(ConditionSource condition) {
        return new Not(condition);
    }

    /** yBlockCheck: at or above the anchor, moved by the surface depth times the multiplier */
    public static ConditionSource m_189400_(VerticalAnchor anchor, int surfaceDepthMultiplier) {
        return new YCheck(anchor, surfaceDepthMultiplier);
    }

    /** isBiome */
    @SafeVarargs
    public static ConditionSource m_189416_(ResourceKey<Biome>... biomes) {
        return new BiomeCheck(List.of(biomes));
    }

    /** stoneDepthCheck */
    public static ConditionSource m_202176_(int offset, boolean addSurfaceDepth, CaveSurface surface) {
        return new StoneDepthCheck(offset, addSurfaceDepth, surface);
    }

    /** steep */
    public static ConditionSource m_189381_() {
        return Steep.INSTANCE;
    }

    /** noiseCondition: the noise at or above the threshold */
    public static ConditionSource m_189409_(ResourceKey<NormalNoise.NoiseParameters> noise, double minThreshold) {
        return new NoiseThreshold(noise, minThreshold, Double.MAX_VALUE);
    }

    public record BlockRule(BlockState state) implements RuleSource {
    }

    public record Sequence(List<RuleSource> rules) implements RuleSource {
    }

    public record TestRule(ConditionSource condition, RuleSource then) implements RuleSource {
    }

    public record Not(ConditionSource condition) implements ConditionSource {
    }

    public record YCheck(VerticalAnchor anchor, int surfaceDepthMultiplier) implements ConditionSource {
    }

    public record BiomeCheck(List<ResourceKey<Biome>> biomes) implements ConditionSource {
    }

    public record StoneDepthCheck(int offset, boolean addSurfaceDepth, CaveSurface surface) implements ConditionSource {
    }

    public enum Steep implements ConditionSource {
        INSTANCE
    }

    public record NoiseThreshold(ResourceKey<NormalNoise.NoiseParameters> noise, double minThreshold, double maxThreshold)
            implements ConditionSource {
    }
}
