// Stand-in for Minecraft's VanillaRegistries: the vanilla data entries the mod and the stand-in overworld name.
package net.minecraft.data.registries;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.data.worldgen.Pools;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.data.worldgen.features.VegetationFeatures;
import net.minecraft.data.worldgen.placement.PlacementUtils;
import net.minecraft.data.worldgen.placement.VegetationPlacements;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.random.SimpleWeightedRandomList;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.RandomPatchConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.stateproviders.WeightedStateProvider;
import net.minecraft.world.level.levelgen.placement.CaveSurface;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * The vanilla entries the stand-in has, as the game's own bootstraps would make them: the
 * tree and plant features the mod's biomes name (vanilla features place nothing here), and a
 * plain overworld: its climate noises, five biomes, noise settings and dimension type, and the
 * vanilla data pack's tags on those biomes.
 */
public final class VanillaRegistries {
    private VanillaRegistries() {
    }

    public static final ResourceKey<Biome> DEEP_OCEAN = key(Registries.f_256952_, "deep_ocean");
    public static final ResourceKey<Biome> OCEAN = key(Registries.f_256952_, "ocean");
    public static final ResourceKey<Biome> PLAINS = key(Registries.f_256952_, "plains");
    public static final ResourceKey<Biome> FOREST = key(Registries.f_256952_, "forest");
    public static final ResourceKey<Biome> DESERT = key(Registries.f_256952_, "desert");
    public static final ResourceKey<NormalNoise.NoiseParameters> CONTINENTALNESS = key(Registries.f_256865_, "continentalness");
    public static final ResourceKey<NormalNoise.NoiseParameters> TEMPERATURE = key(Registries.f_256865_, "temperature");
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD_NOISE = key(Registries.f_256932_, "overworld");
    public static final ResourceKey<DimensionType> OVERWORLD_TYPE = key(Registries.f_256787_, "overworld");
    /** The vanilla data pack's tags on these biomes. */
    public static final Map<ResourceLocation, List<ResourceKey<Biome>>> BIOME_TAGS = Map.of(
            new ResourceLocation("is_deep_ocean"), List.of(DEEP_OCEAN),
            new ResourceLocation("is_ocean"), List.of(DEEP_OCEAN, OCEAN),
            new ResourceLocation("is_forest"), List.of(FOREST),
            new ResourceLocation("is_overworld"), List.of(DEEP_OCEAN, OCEAN, PLAINS, FOREST, DESERT));
    /** The vanilla data pack's block tags the mod reads, on the blocks the stand-in has. */
    public static final Map<ResourceLocation, List<String>> BLOCK_TAGS = Map.of(
            new ResourceLocation("fire"), List.of("minecraft:fire"),
            new ResourceLocation("dirt"), List.of("minecraft:dirt", "minecraft:grass_block", "minecraft:podzol",
                    "minecraft:coarse_dirt", "minecraft:moss_block"),
            new ResourceLocation("leaves"), List.of("minecraft:oak_leaves", "minecraft:jungle_leaves",
                    "minecraft:flowering_azalea_leaves"));
    /** The vanilla data pack's item tags the mod's recipes take, on the items the stand-in has. */
    public static final Map<ResourceLocation, List<String>> ITEM_TAGS = Map.of(
            new ResourceLocation("planks"), List.of("minecraft:oak_planks"),
            new ResourceLocation("wooden_doors"), List.of("minecraft:oak_door"),
            new ResourceLocation("wooden_trapdoors"), List.of("minecraft:oak_trapdoor"));
    /** The vanilla data pack's advancements the mod's data names as parents: the recipe advancements' root, which nothing unlocks. */
    public static final Map<ResourceLocation, String> ADVANCEMENTS = Map.of(
            new ResourceLocation("recipes/root"), "{\"criteria\":{\"impossible\":{\"trigger\":\"minecraft:impossible\"}},"
                    + "\"requirements\":[[\"impossible\"]]}");

    /** The vanilla data pack's furnace recipes for the raw foods the stand-in has. */
    public static List<Recipe<?>> smelting() {
        Map<net.minecraft.world.item.Item, net.minecraft.world.item.Item> cooked = Map.of(
                net.minecraft.world.item.Items.f_42579_, net.minecraft.world.item.Items.f_42580_,
                net.minecraft.world.item.Items.f_42485_, net.minecraft.world.item.Items.f_42486_,
                net.minecraft.world.item.Items.f_42581_, net.minecraft.world.item.Items.f_42582_,
                net.minecraft.world.item.Items.f_42658_, net.minecraft.world.item.Items.f_42659_,
                net.minecraft.world.item.Items.f_42526_, BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("cooked_cod")),
                net.minecraft.world.item.Items.f_42527_, BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("cooked_salmon")));
        List<Recipe<?>> recipes = new ArrayList<>();
        cooked.forEach((raw, done) -> recipes.add(new net.minecraft.world.item.crafting.SmeltingRecipe(
                BuiltInRegistries.f_257033_.m_7981_(done), "", net.minecraft.world.item.crafting.Ingredient.m_43929_(raw),
                new net.minecraft.world.item.ItemStack(done), 0.35F, 200)));
        return recipes;
    }
    /**
     * Sea level, and the continentalness below which the overworld is ocean (about a third of
     * it) and deep ocean (about a fifth).
     */
    public static final int SEA_LEVEL = 63;
    public static final double OCEAN_BELOW = -0.06;
    public static final double DEEP_OCEAN_BELOW = -0.13;

    public static void noises(BootstapContext<NormalNoise.NoiseParameters> context) {
        context.m_255272_(CONTINENTALNESS, new NormalNoise.NoiseParameters(-9, 1.0, 1.0, 2.0, 2.0, 2.0, 1.0, 1.0, 1.0, 1.0));
        context.m_255272_(TEMPERATURE, new NormalNoise.NoiseParameters(-10, 1.5, 0.0, 1.0, 0.0, 0.0, 0.0));
    }

    /** The trees the mod's biomes and tests name; TREE is a vanilla feature, placing nothing here. */
    public static void features(BootstapContext<ConfiguredFeature<?, ?>> context) {
        for (ResourceKey<ConfiguredFeature<?, ?>> tree : List.of(VegetationFeatures.f_195167_, VegetationFeatures.f_195170_,
                TreeFeatures.f_195112_)) {
            context.m_255272_(tree, new ConfiguredFeature<>(Feature.f_65760_, new TreeConfiguration()));
        }
    }

    /** The vanilla plant patches the mod's biomes list, each a patch of grass here. */
    public static void placements(BootstapContext<PlacedFeature> context) {
        SimpleBlockConfiguration grass = new SimpleBlockConfiguration(new WeightedStateProvider(
                SimpleWeightedRandomList.<BlockState>m_146263_().m_146271_(Blocks.f_50034_.m_49966_(), 1).m_146270_()));
        for (ResourceKey<PlacedFeature> plants : List.of(VegetationPlacements.f_195406_, VegetationPlacements.f_195407_,
                VegetationPlacements.f_195414_, VegetationPlacements.f_195421_, VegetationPlacements.f_195448_,
                VegetationPlacements.f_195451_, VegetationPlacements.f_195458_)) {
            // Vanilla's placed vegetation patches carry placement modifiers such as a biome
            // filter. These carry none, so every modifier-driven limit on count, spread or biome
            // is absent.
            context.m_255272_(plants, new PlacedFeature(Holder.m_205709_(new ConfiguredFeature<>(Feature.f_65761_,
                    new RandomPatchConfiguration(32, 7, 3, PlacementUtils.m_206495_(Feature.f_65741_, grass)))), List.of()));
        }
    }

    public static void biomes(BootstapContext<Biome> context) {
        HolderGetter<PlacedFeature> placed = context.m_255420_(Registries.f_256988_);
        HolderGetter<ConfiguredWorldCarver<?>> carvers = context.m_255420_(Registries.f_257003_);
        context.m_255272_(DEEP_OCEAN, biome(placed, carvers, 0.5F, 0.5F, 0x3D57D6));
        context.m_255272_(OCEAN, biome(placed, carvers, 0.5F, 0.5F, 0x3F76E4));
        context.m_255272_(PLAINS, biome(placed, carvers, 0.8F, 0.4F, 0x3F76E4));
        context.m_255272_(FOREST, biome(placed, carvers, 0.7F, 0.8F, 0x3F76E4));
        context.m_255272_(DESERT, biome(placed, carvers, 2.0F, 0.0F, 0x3F76E4));
    }

    private static Biome biome(HolderGetter<PlacedFeature> placed, HolderGetter<ConfiguredWorldCarver<?>> carvers,
            float temperature, float downfall, int water) {
        // Vanilla biomes come with mob spawns, carvers and features. Each biome here has empty
        // spawn settings and a generation settings builder given nothing, so it places no features
        // of its own.
        return new Biome.BiomeBuilder().m_264558_(downfall > 0.0F).m_47609_(temperature).m_47611_(downfall)
                .m_47603_(new BiomeSpecialEffects.Builder().m_48019_(0xC0D8FF).m_48040_(0x78A7FF).m_48034_(water)
                        .m_48037_(0x050533).m_48018_())
                .m_47605_(new MobSpawnSettings.Builder().m_48381_())
                .m_47601_(new BiomeGenerationSettings.Builder(placed, carvers).m_255380_())
                .m_47592_();
    }

    /**
     * The overworld's terrain, plainly: the ground lies at y 64 where the continentalness is
     * 0, 32 blocks higher or lower at its ends, so the ocean biomes lie under sea level.
     */
    public static void noiseSettings(BootstapContext<NoiseGeneratorSettings> context) {
        HolderGetter<NormalNoise.NoiseParameters> noises = context.m_255420_(Registries.f_256865_);
        // Cached per column, as the game caches its climate noises: it does not change with y.
        DensityFunction continents = DensityFunctions.m_208361_(DensityFunctions.m_208368_(noises.m_255043_(CONTINENTALNESS), 0.25, 0.0));
        DensityFunction temperature = DensityFunctions.m_208368_(noises.m_255043_(TEMPERATURE), 0.25, 0.0);
        DensityFunction ground = DensityFunctions.m_208293_(DensityFunctions.m_208266_(-64, 320, 4.0, -8.0), continents);
        DensityFunction zero = DensityFunctions.m_208263_();
        NoiseRouter router = new NoiseRouter(zero, zero, zero, zero, temperature, zero, continents, zero, zero, zero,
                ground, ground, zero, zero, zero);
        // Vanilla's overworld settings turn aquifers and ore veins on, use a full surface rule and
        // list spawn targets. Here all four flags are false, the spawn targets are empty, and one
        // floor rule sets the surface block everywhere.
        context.m_255272_(OVERWORLD_NOISE, new NoiseGeneratorSettings(NoiseSettings.m_224525_(-64, 384, 1, 2),
                Blocks.f_50069_.m_49966_(), Blocks.f_49990_.m_49966_(), router,
                SurfaceRules.m_189394_(SurfaceRules.m_202176_(0, false, CaveSurface.FLOOR),
                        SurfaceRules.m_189390_(Blocks.f_50440_.m_49966_())),
                List.of(), SEA_LEVEL, false, false, false, false));
    }

    public static void dimensionTypes(BootstapContext<DimensionType> context) {
        // Vanilla's overworld monster settings test spawn light against a uniform 0 to 7. This
        // stub uses a constant 7.
        context.m_255272_(OVERWORLD_TYPE, new DimensionType(OptionalLong.empty(), true, false, false, true, 1.0, true,
                false, -64, 384, 384, BlockTags.f_13058_, new ResourceLocation("overworld"), 0.0F,
                new DimensionType.MonsterSettings(false, true, ConstantInt.m_146483_(7), 0)));
    }

    /** The empty template pool, its own fallback. */
    public static void pools(BootstapContext<StructureTemplatePool> context) {
        context.m_255272_(Pools.f_127186_, new StructureTemplatePool(context.m_255420_(Registries.f_256948_)
                .m_255043_(Pools.f_127186_), List.of(), StructureTemplatePool.Projection.RIGID));
    }

    /** The overworld's generator: its terrain, with biomes from the continentalness. */
    public static ChunkGenerator overworld(RegistryAccess registries) {
        Registry<Biome> biomes = registries.m_175515_(Registries.f_256952_);
        // Vanilla's overworld draws its biomes from a multi-noise source over a full climate
        // parameter list. This source picks among five biomes by two continentalness thresholds
        // and two temperature thresholds.
        return new NoiseBasedChunkGenerator(new Biomes(biomes.m_246971_(DEEP_OCEAN), biomes.m_246971_(OCEAN),
                biomes.m_246971_(PLAINS), biomes.m_246971_(FOREST), biomes.m_246971_(DESERT)),
                registries.<NoiseGeneratorSettings>m_175515_(Registries.f_256932_).m_246971_(OVERWORLD_NOISE));
    }

    private static <T> ResourceKey<T> key(ResourceKey<? extends Registry<T>> registry, String name) {
        return ResourceKey.m_135785_(registry, new ResourceLocation(name));
    }

    /**
     * The overworld's biome source: ocean and deep ocean where the continentalness is low, and
     * on land forest, plains or desert from the coldest to the warmest.
     */
    private static final class Biomes extends BiomeSource {
        private final Holder<Biome> deepOcean;
        private final Holder<Biome> ocean;
        private final Holder<Biome> plains;
        private final Holder<Biome> forest;
        private final Holder<Biome> desert;

        Biomes(Holder<Biome> deepOcean, Holder<Biome> ocean, Holder<Biome> plains, Holder<Biome> forest, Holder<Biome> desert) {
            this.deepOcean = deepOcean;
            this.ocean = ocean;
            this.plains = plains;
            this.forest = forest;
            this.desert = desert;
        }

        @Override
        protected Codec<? extends BiomeSource> m_5820_() {
            return Codec.unit(this);
        }

        @Override
        protected Stream<Holder<Biome>> m_274359_() {
            return Stream.of(deepOcean, ocean, plains, forest, desert);
        }

        @Override
        public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
            DensityFunction.FunctionContext at = new DensityFunction.SinglePointContext(x << 2, y << 2, z << 2);
            double continentalness = sampler.continentalness().m_207386_(at);
            if (continentalness < DEEP_OCEAN_BELOW) return deepOcean;
            if (continentalness < OCEAN_BELOW) return ocean;
            double temperature = sampler.temperature().m_207386_(at);
            return temperature < -0.15 ? forest : temperature < 0.2 ? plains : desert;
        }
    }
}
