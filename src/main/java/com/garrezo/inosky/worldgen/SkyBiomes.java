/*
 * Builds the sky biomes and the features they place, in three data-generation passes.
 * bootstrapConfiguredFeatures registers the configured features. bootstrapPlacedFeatures wraps
 * those features, and two vanilla tree features, in placement modifiers. bootstrap then assembles
 * seven biomes that look the placed features up by key. Every biome except Birka goes through
 * biome(), which fixes climate and water colours and takes fog, sky, grass and foliage colours,
 * generation settings from plants() and a spawn list. Birka has its own builder with ambient
 * particles, no spawns and the scar feature, and every biome ends its generation with the milky
 * roads at top layer modification.
 */
package com.garrezo.inosky.worldgen;

import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyWorldgen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.data.worldgen.features.FeatureUtils;
import net.minecraft.data.worldgen.features.VegetationFeatures;
import net.minecraft.data.worldgen.placement.PlacementUtils;
import net.minecraft.data.worldgen.placement.VegetationPlacements;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.random.SimpleWeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.AmbientParticleSettings;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.RandomPatchConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;
import net.minecraft.world.level.levelgen.feature.stateproviders.WeightedStateProvider;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.RarityFilter;

/**
 * Data-generated biomes of Skypiea, together with the configured and placed features they use.
 */
public final class SkyBiomes {

    private SkyBiomes() {}

    /**
     * Packed 0xRRGGBB colours handed to the special-effects builder; the cloud fog and sky values
     * are shared by several biomes, and WATER and WATER_FOG are shared by all seven.
     */
    private static final int CLOUD_FOG = 0xF2F6FF;
    private static final int CLOUD_SKY = 0xA8D8FF;
    private static final int YARD_FOG = 0xE0F0E8;
    private static final int HEIGHTS_FOG = 0xDCE6EE;
    private static final int WATER = 0x3F76E4;
    private static final int WATER_FOG = 0x050533;
    private static final int ANGEL_GRASS = 0xB5DB7D;
    private static final int ANGEL_FOLIAGE = 0x9ACB63;

    /**
     * Grass and foliage tints for the Upper Yard and its heights; the two biomes take separate
     * colour pairs even though both use yardSpawns.
     */
    private static final int YARD_GRASS = 0x3FA82E;
    private static final int YARD_FOLIAGE = 0x2E9B18;
    private static final int HEIGHTS_GRASS = 0x6FA84A;
    private static final int HEIGHTS_FOLIAGE = 0x5E9A3A;

    private static final int BEACH_FOG = 0xFFF6EA;

    /**
     * Weatheria and Birka are the only biomes whose sky is not CLOUD_SKY.
     */
    private static final int WEATHERIA_FOG = 0xEEF0FF;
    private static final int WEATHERIA_SKY = 0x9CCEFF;
    private static final int WEATHERIA_GRASS = 0x8CD95A; // used for both grass and foliage

    private static final int BIRKA_FOG = 0xB7B9BF;
    private static final int BIRKA_SKY = 0x8E9BAA;
    private static final int BIRKA_GRASS = 0x8F9484; // used for both grass and foliage
    private static final float BIRKA_ASH = 0.03F; // ambient particle probability

    /**
     * Angel Island places one vanilla vegetation placement, while the cloud sea and beach pass an
     * empty list, so those two get only the milky roads.
     */
    private static final List<ResourceKey<PlacedFeature>> ANGEL_PLANTS = List.of(
            VegetationPlacements.f_195421_);

    private static final List<ResourceKey<PlacedFeature>> YARD_PLANTS = List.of(
            // the trees go before the rest of the vegetation
            SkyWorldgenKeys.YARD_TREES,
            VegetationPlacements.f_195414_,
            VegetationPlacements.f_195458_,
            VegetationPlacements.f_195406_,
            VegetationPlacements.f_195407_,
            VegetationPlacements.f_195448_);

    /** The trees first, the smaller plants after them. */
    private static final List<ResourceKey<PlacedFeature>> HEIGHTS_PLANTS = List.of(
            SkyWorldgenKeys.HEIGHTS_TREES,
            VegetationPlacements.f_195458_,
            VegetationPlacements.f_195448_);

    /**
     * List order becomes order within the vegetal step, so the vanilla placement runs before the
     * Weatheria flower patches.
     */
    private static final List<ResourceKey<PlacedFeature>> WEATHERIA_PLANTS = List.of(
            VegetationPlacements.f_195451_,
            SkyWorldgenKeys.WEATHERIA_FLOWERS);

    /** Angel Island: sky birds and cloud foxes. */
    private static MobSpawnSettings angelSpawns() {
        // Each SpawnerData is entity, weight, minimum and maximum group size. With weights 2 and 4
        // in the CREATURE pool, a creature pick lands on the fox about 4 times in 6, in groups of
        // 1 or 2, and the bird always comes alone.
        return new MobSpawnSettings.Builder()
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.SKY_DOT_BIRD.get(), 2, 1, 1))
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.CLOUD_FOX.get(), 4, 1, 2))
                .m_48381_();
    }

    /** Upper Yard and its heights share these spawns. */
    private static MobSpawnSettings yardSpawns() {
        // All eight entries are CREATURE, so their weights share one pool totalling 19: the south
        // bird wins 8 picks in 19, and each weight-1 entry wins 1 in 19. Cloud wolves, sky sharks
        // and divine soldiers come in groups of 2 to 3.
        return new MobSpawnSettings.Builder()
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.SOUTH_BIRD.get(), 8, 1, 2))
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.SKY_DOT_BIRD.get(), 2, 1, 1))
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.THREE_JO_BIRD.get(), 1, 1, 1))
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.GIANT_DOG.get(), 1, 1, 1))
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.CLOUD_WOLF.get(), 3, 2, 3))
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.SKY_SHARK.get(), 2, 2, 3))
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.SKY_LAMPREY.get(), 1, 1, 1))
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.DIVINE_SOLDIER.get(), 1, 2, 3))
                .m_48381_();
    }

    /** The cloud sea: sky fish in the water. */
    private static MobSpawnSettings seaSpawns() {
        // The fish use the water categories, so they never compete with land creatures: sky fish
        // take 12 of 15 WATER_AMBIENT picks, and the giant fish is alone in WATER_CREATURE.
        return new MobSpawnSettings.Builder()
                .m_48376_(MobCategory.WATER_AMBIENT, new MobSpawnSettings.SpawnerData(
                        SkyEntities.SKY_FISH.get(), 12, 2, 4))
                .m_48376_(MobCategory.WATER_AMBIENT, new MobSpawnSettings.SpawnerData(
                        SkyEntities.BALLOON_SKY_FISH.get(), 3, 1, 2))
                .m_48376_(MobCategory.WATER_CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.GIANT_SKY_FISH.get(), 1, 1, 1))
                .m_48381_();
    }

    /** The beach has only sky lobsters. */
    private static MobSpawnSettings beachSpawns() {
        return new MobSpawnSettings.Builder()
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.SKY_LOBSTER.get(), 6, 1, 2))
                .m_48381_();
    }

    /**
     * Every key handed to plants() and scarred() is resolved through the placed-feature getter, so
     * YARD_TREES, HEIGHTS_TREES, WEATHERIA_FLOWERS, MILKY_ROADS and BIRKA_SCARS must be registered
     * by bootstrapPlacedFeatures.
     */
    public static void bootstrap(BootstapContext<Biome> ctx) {
        HolderGetter<PlacedFeature> placed = ctx.m_255420_(Registries.f_256988_);
        // Carvers are only passed on to the generation builders; no biome here adds a carver.
        HolderGetter<ConfiguredWorldCarver<?>> carvers = ctx.m_255420_(Registries.f_257003_);

        // The cloud sea and the beach reuse the Angel grass and foliage tints but get no
        // vegetation.
        ctx.m_255272_(SkyWorldgenKeys.CLOUD_SEA_BIOME, biome(
                CLOUD_FOG, CLOUD_SKY,
                ANGEL_GRASS, ANGEL_FOLIAGE, plants(placed, carvers, List.of()), seaSpawns()));

        ctx.m_255272_(SkyWorldgenKeys.ANGEL_ISLAND, biome(
                CLOUD_FOG, CLOUD_SKY,
                ANGEL_GRASS, ANGEL_FOLIAGE, plants(placed, carvers, ANGEL_PLANTS), angelSpawns()));

        ctx.m_255272_(SkyWorldgenKeys.ANGEL_BEACH, biome(
                BEACH_FOG, CLOUD_SKY,
                ANGEL_GRASS, ANGEL_FOLIAGE, plants(placed, carvers, List.of()), beachSpawns()));

        ctx.m_255272_(SkyWorldgenKeys.UPPER_YARD, biome(
                YARD_FOG, CLOUD_SKY,
                YARD_GRASS, YARD_FOLIAGE, plants(placed, carvers, YARD_PLANTS), yardSpawns()));

        // The heights reuse yardSpawns, so the same eight creatures spawn in both yard biomes.
        ctx.m_255272_(SkyWorldgenKeys.UPPER_YARD_HEIGHTS, biome(
                HEIGHTS_FOG, CLOUD_SKY,
                HEIGHTS_GRASS, HEIGHTS_FOLIAGE, plants(placed, carvers, HEIGHTS_PLANTS), yardSpawns()));

        // Weatheria passes one colour for both grass and foliage, and uses its own spawn list.
        ctx.m_255272_(SkyWorldgenKeys.WEATHERIA_BIOME, biome(
                WEATHERIA_FOG, WEATHERIA_SKY,
                WEATHERIA_GRASS, WEATHERIA_GRASS,
                plants(placed, carvers, WEATHERIA_PLANTS), weatheriaSpawns()));

        // Birka bypasses biome() because it needs ambient particles and an empty spawn list.
        ctx.m_255272_(SkyWorldgenKeys.BIRKA, birka(scarred(placed, carvers)));
    }

    /**
     * Birka's generation: the scars at raw generation and the milky roads at top layer modification.
     */
    private static BiomeGenerationSettings scarred(HolderGetter<PlacedFeature> placed,
                                                   HolderGetter<ConfiguredWorldCarver<?>> carvers) {
        BiomeGenerationSettings.Builder g = new BiomeGenerationSettings.Builder(placed, carvers);
        // There are no vegetal features here; the decoration steps run in enum order, so the scars
        // at RAW_GENERATION are placed before the milky roads at TOP_LAYER_MODIFICATION.
        g.m_255419_(GenerationStep.Decoration.RAW_GENERATION,
                placed.m_255043_(SkyWorldgenKeys.BIRKA_SCARS));
        g.m_255419_(GenerationStep.Decoration.TOP_LAYER_MODIFICATION,
                placed.m_255043_(SkyWorldgenKeys.MILKY_ROADS));
        return g.m_255380_();
    }

    /**
     * Uses the same climate, no precipitation and the same water colours as biome(), so a change
     * there must be repeated here. The only differences are the particle settings, with
     * probability BIRKA_ASH, and a spawn builder with no entries.
     */
    private static Biome birka(BiomeGenerationSettings generation) {
        return new Biome.BiomeBuilder()
                .m_264558_(false)              // no precipitation
                .m_47609_(0.8F).m_47611_(0.4F) // temperature / downfall
                .m_47603_(new BiomeSpecialEffects.Builder()
                        .m_48019_(BIRKA_FOG).m_48040_(BIRKA_SKY)
                        .m_48034_(WATER).m_48037_(WATER_FOG)
                        .m_48045_(BIRKA_GRASS).m_48043_(BIRKA_GRASS)
                        .m_48029_(new AmbientParticleSettings(ParticleTypes.f_123790_, BIRKA_ASH))
                        .m_48018_())
                .m_47605_(new MobSpawnSettings.Builder().m_48381_()) // no spawns
                .m_47601_(generation)
                .m_47592_();
    }

    /**
     * Mixes a mod entity with a vanilla one: weights 4 and 8 give the vanilla entity two thirds of
     * the creature picks, in groups of 2 to 4.
     */
    private static MobSpawnSettings weatheriaSpawns() {
        return new MobSpawnSettings.Builder()
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        SkyEntities.CLOUD_FOX.get(), 4, 1, 2))
                .m_48376_(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
                        EntityType.f_20520_, 8, 2, 4))
                .m_48381_();
    }

    /**
     * Registers the three configured features that bootstrapPlacedFeatures wraps; the milky road
     * and scar features take no configuration.
     */
    public static void bootstrapConfiguredFeatures(BootstapContext<ConfiguredFeature<?, ?>> ctx) {
        // Weighted flower mix for Weatheria's flower patches.
        SimpleWeightedRandomList<BlockState> seeds = SimpleWeightedRandomList.<BlockState>m_146263_()
                .m_146271_(Blocks.f_50121_.m_49966_(), 3)
                .m_146271_(Blocks.f_50115_.m_49966_(), 2)
                .m_146271_(Blocks.f_50071_.m_49966_(), 2)
                .m_146271_(Blocks.f_50113_.m_49966_(), 1)
                .m_146271_(Blocks.f_50120_.m_49966_(), 1)
                .m_146270_();

        FeatureUtils.m_254977_(ctx, SkyWorldgenKeys.MILKY_ROAD_CONFIGURED,
                SkyWorldgen.MILKY_ROAD.get(), NoneFeatureConfiguration.f_67816_);
        FeatureUtils.m_254977_(ctx, SkyWorldgenKeys.BIRKA_SCARS_CONFIGURED,
                SkyWorldgen.BIRKA_SCARS.get(), NoneFeatureConfiguration.f_67816_);

        // The patch makes 48 tries spread up to 6 blocks horizontally and 2 vertically, each
        // placing one block drawn from seeds. The weights sum to 9, so the first entry is chosen
        // for about a third of the tries.
        FeatureUtils.m_254977_(ctx, SkyWorldgenKeys.WEATHERIA_FLOWERS_CONFIGURED, Feature.f_65761_,
                new RandomPatchConfiguration(48, 6, 2, PlacementUtils.m_206495_(Feature.f_65741_,
                        new SimpleBlockConfiguration(new WeightedStateProvider(seeds)))));
    }

    /**
     * The milky roads and scars get empty modifier lists, so where they go is left to the features
     * themselves. Weatheria's flowers are thinned by rarity, spread within the chunk, positioned
     * by a PlacementUtils modifier, and then limited by BiomeFilter to biomes whose settings list
     * them.
     */
    public static void bootstrapPlacedFeatures(BootstapContext<PlacedFeature> ctx) {
        HolderGetter<ConfiguredFeature<?, ?>> features = ctx.m_255420_(Registries.f_256911_);

        ctx.m_255272_(SkyWorldgenKeys.MILKY_ROADS, new PlacedFeature(
                features.m_255043_(SkyWorldgenKeys.MILKY_ROAD_CONFIGURED), List.of()));

        ctx.m_255272_(SkyWorldgenKeys.BIRKA_SCARS, new PlacedFeature(
                features.m_255043_(SkyWorldgenKeys.BIRKA_SCARS_CONFIGURED), List.of()));

        ctx.m_255272_(SkyWorldgenKeys.WEATHERIA_FLOWERS, new PlacedFeature(
                features.m_255043_(SkyWorldgenKeys.WEATHERIA_FLOWERS_CONFIGURED),
                List.of(RarityFilter.m_191900_(2), // a patch in about every other chunk
                        InSquarePlacement.m_191715_(), PlacementUtils.f_195352_, BiomeFilter.m_191561_())));

        // Vanilla tree placements with the giant-jack clearance filter added.
        ctx.m_255272_(SkyWorldgenKeys.YARD_TREES, new PlacedFeature(
                features.m_255043_(VegetationFeatures.f_195170_),
                clearOfTheJack(VegetationPlacements.m_195479_(
                        PlacementUtils.m_195364_(50, 0.1F, 1)))));
        // Uses the same vanilla tree-placement builder as the yard, with a base count of 2 instead
        // of 50, so trees on the heights are much sparser; both placements get the giant-jack
        // filter spliced in.
        ctx.m_255272_(SkyWorldgenKeys.HEIGHTS_TREES, new PlacedFeature(
                features.m_255043_(VegetationFeatures.f_195167_),
                clearOfTheJack(VegetationPlacements.m_195479_(
                        PlacementUtils.m_195364_(2, 0.1F, 1)))));
    }

    /**
     * Inserts {@link ClearOfGiantJackFilter} as the third modifier of a vanilla tree placement.
     */
    private static List<PlacementModifier> clearOfTheJack(List<PlacementModifier> vanilla) {
        // The insert needs a mutable copy. For example, [a, b, c, d] becomes [a, b, filter, c, d],
        // so the filter runs after the first two modifiers. A list with fewer than two entries
        // makes add throw IndexOutOfBoundsException.
        ArrayList<PlacementModifier> modifiers = new ArrayList<>(vanilla);
        modifiers.add(2, ClearOfGiantJackFilter.INSTANCE);
        // List.copyOf returns an unmodifiable list for the PlacedFeature.
        return List.copyOf(modifiers);
    }

    /** The given features as vegetal decoration, plus the milky roads at top layer modification. */
    private static BiomeGenerationSettings plants(HolderGetter<PlacedFeature> placed,
                                                  HolderGetter<ConfiguredWorldCarver<?>> carvers,
                                                  List<ResourceKey<PlacedFeature>> vegetal) {
        BiomeGenerationSettings.Builder g = new BiomeGenerationSettings.Builder(placed, carvers);
        // Keys are added to VEGETAL_DECORATION in list order, which is why the tree keys lead
        // YARD_PLANTS and HEIGHTS_PLANTS; an empty list leaves only the milky roads.
        for (ResourceKey<PlacedFeature> feature : vegetal) {
            g.m_255419_(GenerationStep.Decoration.VEGETAL_DECORATION, placed.m_255043_(feature));
        }
        g.m_255419_(GenerationStep.Decoration.TOP_LAYER_MODIFICATION,
                placed.m_255043_(SkyWorldgenKeys.MILKY_ROADS));
        return g.m_255380_();
    }

    /**
     * Shared builder for six of the biomes. All of them get temperature 0.8, downfall 0.4, the
     * same water colours and no precipitation, and differ only in the colours, generation and
     * spawns passed in.
     */
    private static Biome biome(int fog, int sky,
                               int grass, int foliage,
                               BiomeGenerationSettings generation, MobSpawnSettings spawns) {
        return new Biome.BiomeBuilder()
                .m_264558_(false)              // no precipitation
                .m_47609_(0.8F).m_47611_(0.4F) // temperature / downfall
                .m_47603_(new BiomeSpecialEffects.Builder()
                        .m_48019_(fog).m_48040_(sky)
                        .m_48034_(WATER).m_48037_(WATER_FOG)
                        .m_48045_(grass).m_48043_(foliage)
                        .m_48018_())
                .m_47605_(spawns)
                .m_47601_(generation)
                .m_47592_();
    }
}
