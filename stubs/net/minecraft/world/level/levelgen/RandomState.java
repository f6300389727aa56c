// Stand-in for Minecraft's RandomState: a level's seeded noises and its noise router wired to them.
package net.minecraft.world.level.levelgen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class RandomState {
    private final long seed;
    private final HolderGetter<NormalNoise.NoiseParameters> noiseParameters;
    private final Map<ResourceKey<NormalNoise.NoiseParameters>, NormalNoise> noises = new ConcurrentHashMap<>();
    private final NoiseRouter router;
    private final Climate.Sampler sampler;

    /** The noise settings' router with every noise in it made from this seed. */
    public RandomState(NoiseGeneratorSettings settings, HolderGetter<NormalNoise.NoiseParameters> noiseParameters, long seed) {
        this.seed = seed;
        this.noiseParameters = noiseParameters;
        // The settings' useLegacyRandomSource is ignored here, while the game reads it to choose
        // its random source.
        DensityFunction.Visitor wire = this::wire;
        NoiseRouter r = settings.noiseRouter();
        this.router = new NoiseRouter(r.barrierNoise().m_207456_(wire), r.fluidLevelFloodednessNoise().m_207456_(wire),
                r.fluidLevelSpreadNoise().m_207456_(wire), r.lavaNoise().m_207456_(wire),
                r.temperature().m_207456_(wire), r.vegetation().m_207456_(wire),
                r.continents().m_207456_(wire), r.erosion().m_207456_(wire),
                r.depth().m_207456_(wire), r.ridges().m_207456_(wire),
                r.initialDensityWithoutJaggedness().m_207456_(wire), r.f_209391_().m_207456_(wire),
                r.veinToggle().m_207456_(wire), r.veinRidged().m_207456_(wire), r.veinGap().m_207456_(wire));
        this.sampler = new Climate.Sampler(router.temperature(), router.vegetation(), router.continents(),
                router.erosion(), router.depth(), router.ridges());
    }

    /** router */
    public NoiseRouter m_224578_() {
        return router;
    }

    /** sampler */
    public Climate.Sampler m_224579_() {
        return sampler;
    }

    /** getOrCreateNoise: the noise of these parameters under this seed, made once */
    public NormalNoise m_224560_(ResourceKey<NormalNoise.NoiseParameters> key) {
        return noise(key, () -> noiseParameters.m_255043_(key).m_203334_());
    }

    private NormalNoise noise(ResourceKey<NormalNoise.NoiseParameters> key, Supplier<NormalNoise.NoiseParameters> parameters) {
        return noises.computeIfAbsent(key, k -> new NormalNoise(noiseSeed(k.m_135782_().toString()), parameters.get()));
    }

    /** Gives each noise of the router its seeded noise. */
    private DensityFunction wire(DensityFunction function) {
        if (!(function instanceof DensityFunctions.Noise noise) || noise.noise() != null) return function;
        Holder<NormalNoise.NoiseParameters> data = noise.noiseData();
        NormalNoise made = data.m_203543_().map(key -> noise(key, data::m_203334_))
                .orElseGet(() -> new NormalNoise(noiseSeed(data.m_203334_().toString()), data.m_203334_()));
        return new DensityFunctions.Noise(data, made, noise.xzScale(), noise.yScale());
    }

    /** Each noise draws from the level seed and its own name. */
    private long noiseSeed(String name) {
        // The game instead seeds each noise from a positional random factory hashed on the key's
        // name, so these noises differ from the game's.
        return seed ^ (name.hashCode() * 0x9E37_79B9_7F4A_7C15L);
    }
}
