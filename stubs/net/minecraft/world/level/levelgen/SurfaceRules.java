// Stand-in for Minecraft's SurfaceRules: the rules and conditions keep what they are built with and decide as the game's.
package net.minecraft.world.level.levelgen;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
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
        /** The block this rule puts at the context's position, or null where it does not apply. */
        @Nullable
        BlockState apply(Context context);
    }

    /** A test a rule is guarded by. */
    public interface ConditionSource {
        /** Whether the test holds at the context's position. */
        boolean test(Context context);
    }

    /**
     * One block of a column as the surface system hands it to the rules: stone depth above counts
     * 1 at the top block of a solid run, stone depth below 1 at its bottom block.
     */
    public record Context(int blockX, int blockY, int blockZ, int stoneDepthAbove, int stoneDepthBelow,
                          Supplier<Holder<Biome>> biome, BooleanSupplier steep, RandomState randomState) {
        /** The surface depth; the game draws it from its surface noise round 3, the stand-in takes 3. */
        public static final int SURFACE_DEPTH = 3;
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
        @Override
        public BlockState apply(Context context) {
            return state;
        }
    }

    public record Sequence(List<RuleSource> rules) implements RuleSource {
        @Override
        @Nullable
        public BlockState apply(Context context) {
            for (RuleSource rule : rules) {
                BlockState state = rule.apply(context);
                if (state != null) return state;
            }
            return null;
        }
    }

    public record TestRule(ConditionSource condition, RuleSource then) implements RuleSource {
        @Override
        @Nullable
        public BlockState apply(Context context) {
            return condition.test(context) ? then.apply(context) : null;
        }
    }

    public record Not(ConditionSource condition) implements ConditionSource {
        @Override
        public boolean test(Context context) {
            return !condition.test(context);
        }
    }

    public record YCheck(VerticalAnchor anchor, int surfaceDepthMultiplier) implements ConditionSource {
        @Override
        public boolean test(Context context) {
            // Minecraft's surface depth varies per column; here it is always 3. For example, a
            // multiplier of 2 asks for y of at least the anchor plus 6.
            return context.blockY() >= anchor.y() + Context.SURFACE_DEPTH * surfaceDepthMultiplier;
        }
    }

    public record BiomeCheck(List<ResourceKey<Biome>> biomes) implements ConditionSource {
        @Override
        public boolean test(Context context) {
            return context.biome().get().m_203543_().map(biomes::contains).orElse(false);
        }
    }

    public record StoneDepthCheck(int offset, boolean addSurfaceDepth, CaveSurface surface) implements ConditionSource {
        @Override
        public boolean test(Context context) {
            int depth = surface == CaveSurface.CEILING ? context.stoneDepthBelow() : context.stoneDepthAbove();
            return depth <= 1 + offset + (addSurfaceDepth ? Context.SURFACE_DEPTH : 0);
        }
    }

    public enum Steep implements ConditionSource {
        INSTANCE;

        @Override
        public boolean test(Context context) {
            return context.steep().getAsBoolean();
        }
    }

    public record NoiseThreshold(ResourceKey<NormalNoise.NoiseParameters> noise, double minThreshold, double maxThreshold)
            implements ConditionSource {
        /** The noise at the column, at y 0, within the thresholds. */
        @Override
        public boolean test(Context context) {
            double value = context.randomState().m_224560_(noise).m_75380_(context.blockX(), 0.0, context.blockZ());
            return value >= minThreshold && value <= maxThreshold;
        }
    }
}
