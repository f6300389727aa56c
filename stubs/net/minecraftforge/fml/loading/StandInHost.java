// Stand-in for Forge's loader: the example that starts the mods in the stand-in host, as Forge would.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.garrezo.akumalib.worldgen.OverworldLookup;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;
import javax.annotation.Nullable;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.FrameType;
import net.minecraft.advancements.critereon.SerializationContext;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.data.DatapackBuiltinEntriesProvider;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import java.util.OptionalLong;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.data.worldgen.Pools;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.data.worldgen.features.VegetationFeatures;
import net.minecraft.data.worldgen.placement.PlacementUtils;
import net.minecraft.data.worldgen.placement.VegetationPlacements;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.random.SimpleWeightedRandomList;
import net.minecraft.util.valueproviders.ConstantInt;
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
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;

/**
 * Plays Forge's part: finds the mod of this class path by its mods.toml, constructs its @Mod
 * class, registers its event subscribers for the side, fires the registry events and the setup
 * events, and prints what was registered. With {@code --data <dir>} it runs the data run there
 * instead. Tests boot the mod through {@link #boot(Dist)}, and start a world through
 * {@link #server()}: a server with the overworld and the mod's levels, on the data run's output.
 */
public final class StandInHost {
    /** The vanilla registries come first, in the game's order; the others follow by name. */
    private static final List<String> VANILLA_ORDER = List.of("minecraft:sound_event", "minecraft:fluid",
            "minecraft:mob_effect", "minecraft:block", "minecraft:entity_type", "minecraft:item");

    /** The world seed of the stand-in server. */
    public static final long SEED = 20_230_612L;

    private static String modId;
    @Nullable
    private static MinecraftServer server;
    /** The sides whose event subscribers are registered. */
    private static final java.util.Set<Dist> subscribedSides = java.util.EnumSet.noneOf(Dist.class);
    /** The subscribers registered by {@link #subscribe}, by side, for {@link #unsubscribe}. */
    private static final Map<Dist, List<Class<?>>> joinedSubscribers = new java.util.EnumMap<>(Dist.class);

    private StandInHost() {
    }

    public static void main(String[] args) {
        int data = List.of(args).indexOf("--data");
        if (data >= 0) {
            runData(Path.of(args[data + 1]), true, true);
            return;
        }
        boot(List.of(args).contains("--client") ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        System.out.println("Registered by " + modId + ":");
        Map<String, ResourceLocation> kinds = new LinkedHashMap<>();
        kinds.put("blocks", Registries.f_256747_.m_135782_());
        kinds.put("items", Registries.f_256913_.m_135782_());
        kinds.put("entity types", ForgeRegistries.Keys.ENTITY_TYPES.m_135782_());
        kinds.put("block entity types", ForgeRegistries.Keys.BLOCK_ENTITY_TYPES.m_135782_());
        kinds.put("challenges", WyRegistry.Keys.CHALLENGES.m_135782_());
        kinds.forEach((kind, key) -> {
            ForgeRegistry<?> registry = RegistryManager.ACTIVE.getRegistries().get(key);
            long ours = registry == null ? 0 : registry.getKeys().stream().filter(id -> id.m_135827_().equals(modId)).count();
            System.out.println("  " + kind + ": " + ours);
        });
        System.out.println("  network messages: " + NetworkRegistry.channels().entrySet().stream()
                .filter(channel -> channel.getKey().m_135827_().equals(modId)).mapToInt(channel -> channel.getValue().messageCount()).sum());
    }

    /** Loads the mod once; later calls do nothing. Returns its mod id. */
    public static synchronized String boot(Dist dist) {
        if (modId != null) return modId;
        FMLEnvironment.dist = dist;
        subscribedSides.add(dist);
        Path root = modRoot();
        modId = modIdOf(root);
        for (String library : List.of("minecraft", "forge", "mineminenomi", "akumalib")) ModList.get().add(library, root);
        ModList.get().add(modId, root);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // mineminenomi's own start: its registers go on the bus first, as it loads before the mod.
        WyRegistry.register(modBus);

        List<Class<?>> classes = classesOf(root);
        ModLoadingContext.get().setActiveNamespace(modId);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) construct(type);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(dist)) {
                subscriber.bus().bus().register(type);
            }
        }

        List<ResourceLocation> keys = new ArrayList<>(RegistryManager.ACTIVE.getRegistries().keySet());
        keys.sort(Comparator.comparingInt((ResourceLocation key) -> {
            int vanilla = VANILLA_ORDER.indexOf(key.toString());
            return vanilla < 0 ? VANILLA_ORDER.size() : vanilla;
        }).thenComparing(ResourceLocation::toString));
        for (ResourceLocation key : keys) {
            modBus.post(new RegisterEvent(RegistryManager.ACTIVE.getRegistries().get(key).getRegistryKey()));
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new SpawnPlacementRegisterEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (dist.isClient()) startClient(modBus);
        // Forge posts BuildCreativeModeTabContentsEvent on the mod buses each time a tab is built.
        net.minecraft.world.item.CreativeModeTabs.addExtraContents((tab, output) -> {
            var event = new net.minecraftforge.event.BuildCreativeModeTabContentsEvent(tab,
                    net.minecraft.core.registries.BuiltInRegistries.f_279662_.m_7854_(tab).orElseThrow());
            modBus.post(event);
            event.getEntries().forEach(output::m_246342_);
        });
        return modId;
    }

    /** The client's loading: its mod-bus events, then every entity and block entity renderer made on the baked models. */
    private static void startClient(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterColorHandlersEvent.Block());
        modBus.post(new RegisterColorHandlersEvent.Item());
        modBus.post(new RegisterDimensionSpecialEffectsEvent());
        var layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        var models = new EntityModelSet();
        layers.layerDefinitions().forEach((layer, definition) -> models.register(layer, definition.get()));
        var renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        renderers.entityRenderers().values().forEach(provider ->
                provider.m_174009_(new EntityRendererProvider.Context(models)));
        renderers.blockEntityRenderers().values().forEach(provider ->
                provider.m_173570_(new BlockEntityRendererProvider.Context(models)));
        modBus.post(new FMLClientSetupEvent());
        System.out.println("Client: " + renderers.entityRenderers().size() + " entity renderers and "
                + renderers.blockEntityRenderers().size() + " block entity renderers made, " + layers.layerDefinitions().size() + " model layers");
    }

    /**
     * The data run: fires GatherDataEvent on the mod bus for the output folder and runs the
     * providers the mod adds. The project has no art (textures), so it runs as a Forge data run
     * without --validate: the file helper's existence checks are off.
     */
    public static synchronized DataGenerator runData(Path output, boolean server, boolean client) {
        boot(FMLEnvironment.dist);
        DataGenerator generator = new DataGenerator(output);
        ExistingFileHelper files = new ExistingFileHelper(List.of(modRoot()), Set.of(), false);
        FMLJavaModLoadingContext.get().getModEventBus().post(new GatherDataEvent(generator,
                CompletableFuture.completedFuture(builtInRegistries()), files, server, client));
        generator.run();
        return generator;
    }

    /**
     * The game's registries before any data pack: Forge's, and the vanilla data registries with
     * the few vanilla entries the mod's data and the overworld name (see {@link Vanilla}).
     */
    private static RegistryAccess.Frozen builtInRegistries() {
        List<Registry<?>> registries = new ArrayList<>(List.of(BuiltInRegistries.f_256975_, BuiltInRegistries.f_257033_));
        for (ForgeRegistry<?> forge : RegistryManager.ACTIVE.getRegistries().values()) {
            if (!List.of(Registries.f_256747_, Registries.f_256913_).contains(forge.getRegistryKey())) {
                registries.add(mapped(forge));
            }
        }
        registries.addAll(List.of(new MappedRegistry<>(Registries.f_268580_), new MappedRegistry<>(Registries.f_256862_),
                new MappedRegistry<>(Registries.f_257003_), new MappedRegistry<>(Registries.f_256944_),
                new MappedRegistry<>(Registries.f_256998_), new MappedRegistry<>(Registries.f_257011_),
                new MappedRegistry<>(Registries.f_257040_)));
        return new RegistrySetBuilder()
                .m_254916_(Registries.f_256865_, Vanilla::noises)
                .m_254916_(Registries.f_256911_, Vanilla::features)
                .m_254916_(Registries.f_256988_, Vanilla::placements)
                .m_254916_(Registries.f_256952_, Vanilla::biomes)
                .m_254916_(Registries.f_256932_, Vanilla::noiseSettings)
                .m_254916_(Registries.f_256787_, Vanilla::dimensionTypes)
                .m_254916_(Registries.f_256948_, Vanilla::pools)
                .m_254929_(new RegistryAccess.ImmutableRegistryAccess(registries));
    }

    private static <T> Registry<T> mapped(ForgeRegistry<T> forge) {
        return new MappedRegistry<>(forge.getRegistryKey(), forge);
    }

    /**
     * The stand-in server, made once as the game makes it when a world starts: the mod booted
     * (server side); the data run's server data and the mod's shipped data loaded as its data
     * pack (registries from the data run's worldgen entries, damage types, tags, loot tables,
     * recipes, advancements); the server config loaded; the overworld, handed to akumalib's
     * OverworldLookup, then a level for every level stem of the data (the mod's dimensions).
     */
    public static synchronized MinecraftServer server() {
        if (server != null) return server;
        boot(Dist.DEDICATED_SERVER);
        try {
            Path generated = Files.createTempDirectory("standin-data");
            RegistryAccess.Frozen registries = runData(generated, true, false).providers().stream()
                    .filter(DatapackBuiltinEntriesProvider.class::isInstance).map(DatapackBuiltinEntriesProvider.class::cast)
                    .findFirst().map(DatapackBuiltinEntriesProvider::builtRegistries).orElseGet(StandInHost::builtInRegistries);
            ResourceManager resources = new MultiPackResourceManager(List.of(modRoot(), generated));
            readDamageTypes(registries.m_175515_(Registries.f_268580_), resources);
            bindTags(registries, resources);
            MinecraftServer made = new MinecraftServer(registries, SEED, Files.createTempDirectory("standin-world"), resources,
                    new StructureTemplateManager(BuiltInRegistries.f_256975_.m_255303_()));
            made.m_278653_().reload(resources);
            made.m_129894_().m_44024_(readRecipes(resources));
            readAdvancements(resources).forEach(made.m_129889_()::put);
            // Forge loads a world's serverconfig/<mod>-server.toml as it starts; this new world has
            // none, so every value takes its default.
            for (ModConfig config : ModLoadingContext.get().getConfigs()) {
                if (config.getType() == ModConfig.Type.SERVER) config.getSpec().acceptConfig(Map.of());
            }
            ServerLevel overworld = level(made, Level.f_46428_, new LevelStem(registries.<DimensionType>m_175515_(Registries.f_256787_)
                    .m_246971_(Vanilla.OVERWORLD_TYPE), Vanilla.overworld(registries)));
            OverworldLookup.setOverworld(overworld);
            for (Map.Entry<ResourceKey<LevelStem>, LevelStem> stem : registries.<LevelStem>m_175515_(Registries.f_256862_).m_6579_()) {
                level(made, ResourceKey.m_135785_(Registries.f_256858_, stem.getKey().m_135782_()), stem.getValue());
            }
            server = made;
            return made;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Makes a level of the stem, with its random state and structure state, and adds it to the server. */
    private static ServerLevel level(MinecraftServer server, ResourceKey<Level> key, LevelStem stem) {
        RegistryAccess registries = server.m_206579_();
        RandomState random = new RandomState(((NoiseBasedChunkGenerator) stem.generator()).m_224341_().m_203334_(),
                registries.<NormalNoise.NoiseParameters>m_175515_(Registries.f_256865_).m_255303_(), SEED);
        BiomeSource biomes = stem.generator().m_62218_();
        // The structure sets that may start in this level: those with a structure of one of its biomes.
        List<Holder<StructureSet>> sets = registries.<StructureSet>m_175515_(Registries.f_256998_).m_255303_().m_214062_()
                .filter(set -> set.m_203334_().f_210003_().stream().anyMatch(entry ->
                        biomes.m_207840_().stream().anyMatch(entry.f_210034_().m_203334_().m_226559_()::m_203333_)))
                .<Holder<StructureSet>>map(set -> set).toList();
        DimensionType type = stem.type().m_203334_();
        ServerLevel level = new ServerLevel(server, key, new PrimaryLevelData(Difficulty.NORMAL, GameType.SURVIVAL),
                stem.generator(), random, new ChunkGeneratorStructureState(random, biomes, SEED, sets), type.minY(), type.height());
        server.addLevel(level);
        return level;
    }

    /** The data pack's damage types: data/<namespace>/damage_type/<path>.json. */
    private static void readDamageTypes(Registry<DamageType> registry, ResourceManager resources) {
        readJson(resources, "damage_type").forEach((id, json) -> ((MappedRegistry<DamageType>) registry).register(
                ResourceKey.m_135785_(Registries.f_268580_, id), new DamageType(json.get("message_id").getAsString(),
                        json.get("exhaustion").getAsFloat())));
    }

    /**
     * Binds the tags of the data pack (tags/<folder>/...) on the registries that have tag files,
     * with the vanilla data pack's biome tags under them.
     */
    private static void bindTags(RegistryAccess registries, ResourceManager resources) {
        Map<ResourceKey<? extends Registry<?>>, String> folders = new LinkedHashMap<>();
        folders.put(Registries.f_256747_, "blocks");
        folders.put(Registries.f_256913_, "items");
        folders.put(Registries.f_256808_, "fluids");
        folders.put(ForgeRegistries.Keys.ENTITY_TYPES, "entity_types");
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.f_256952_, Registries.f_256944_, Registries.f_268580_)) {
            folders.put(key, key.m_135782_().m_135815_());
        }
        folders.forEach((key, folder) -> registries.m_6632_(key).ifPresent(registry -> bindTags(registry, resources, folder)));
    }

    private static <T> void bindTags(Registry<T> registry, ResourceManager resources, String folder) {
        Map<ResourceLocation, List<JsonElement>> entries = new LinkedHashMap<>();
        if (registry.m_123023_().equals(Registries.f_256952_)) {
            Vanilla.BIOME_TAGS.forEach((tag, biomes) -> entries.put(tag, biomes.stream()
                    .<JsonElement>map(biome -> new JsonPrimitive(biome.m_135782_().toString())).collect(Collectors.toList())));
        }
        if (registry.m_123023_().equals(Registries.f_256747_)) {
            Vanilla.BLOCK_TAGS.forEach((tag, blocks) -> entries.put(tag, blocks.stream()
                    .<JsonElement>map(JsonPrimitive::new).collect(Collectors.toList())));
        }
        readJson(resources, "tags/" + folder).forEach((tag, json) -> {
            List<JsonElement> values = json.has("replace") && json.get("replace").getAsBoolean() ? new ArrayList<>()
                    : entries.getOrDefault(tag, new ArrayList<>());
            json.getAsJsonArray("values").forEach(values::add);
            entries.put(tag, values);
        });
        if (entries.isEmpty()) return;
        Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
        for (ResourceLocation tag : entries.keySet()) {
            tags.put(TagKey.m_203882_(registry.m_123023_(), tag), tagContents(registry, entries, tag, new ArrayList<>()));
        }
        registry.m_203652_(tags);
    }

    /** A tag's holders, nested tags followed; an optional entry that names nothing is left out. */
    private static <T> List<Holder<T>> tagContents(Registry<T> registry, Map<ResourceLocation, List<JsonElement>> entries,
            ResourceLocation tag, List<ResourceLocation> seen) {
        if (seen.contains(tag)) throw new IllegalStateException("Tag " + tag + " contains itself: " + seen);
        seen.add(tag);
        List<Holder<T>> holders = new ArrayList<>();
        for (JsonElement value : entries.getOrDefault(tag, List.of())) {
            boolean required = !value.isJsonObject() || !value.getAsJsonObject().has("required")
                    || value.getAsJsonObject().get("required").getAsBoolean();
            String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (id.startsWith("#")) {
                ResourceLocation nested = new ResourceLocation(id.substring(1));
                if (entries.containsKey(nested)) holders.addAll(tagContents(registry, entries, nested, new ArrayList<>(seen)));
                else if (required) throw new IllegalStateException("Tag " + tag + " names the unknown tag " + id);
            } else {
                Optional<Holder.Reference<T>> holder = registry.m_203636_(ResourceKey.m_135785_(registry.m_123023_(), new ResourceLocation(id)));
                if (holder.isPresent()) holders.add(holder.get());
                else if (required) throw new IllegalStateException("Tag " + tag + " names the unknown entry " + id);
            }
        }
        return holders;
    }

    /**
     * The data pack's recipes, each read by the serializer of its type: the registered ones, and
     * of the vanilla ones those the stand-in has (smelting). A recipe of another type is left out,
     * as the game leaves out a recipe it cannot read.
     */
    private static List<Recipe<?>> readRecipes(ResourceManager resources) {
        Map<ResourceLocation, RecipeSerializer<?>> vanilla = Map.of(new ResourceLocation("smelting"), RecipeSerializer.f_44091_);
        List<Recipe<?>> recipes = new ArrayList<>();
        readJson(resources, "recipes").forEach((id, json) -> {
            ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
            RecipeSerializer<?> serializer = Optional.<RecipeSerializer<?>>ofNullable(
                    RegistryManager.ACTIVE.getRegistry(Registries.f_256764_).getValue(type)).orElse(vanilla.get(type));
            if (serializer != null) recipes.add(serializer.m_6729_(id, json));
        });
        recipes.addAll(Vanilla.smelting());
        return recipes;
    }

    /**
     * The data pack's advancements, parents first. As in the game, one whose parent is not loaded
     * (e.g. the recipe advancements under vanilla's recipes/root) is left out.
     */
    private static Map<ResourceLocation, Advancement> readAdvancements(ResourceManager resources) {
        Map<ResourceLocation, JsonObject> files = new LinkedHashMap<>(readJson(resources, "advancements"));
        Map<ResourceLocation, Advancement> loaded = new LinkedHashMap<>();
        boolean progress = true;
        while (progress) {
            progress = false;
            for (Iterator<Map.Entry<ResourceLocation, JsonObject>> it = files.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<ResourceLocation, JsonObject> file = it.next();
                JsonObject json = file.getValue();
                Advancement parent = json.has("parent") ? loaded.get(new ResourceLocation(json.get("parent").getAsString())) : null;
                if (json.has("parent") && parent == null) continue;
                loaded.put(file.getKey(), advancement(file.getKey(), parent, json));
                it.remove();
                progress = true;
            }
        }
        return loaded;
    }

    private static Advancement advancement(ResourceLocation id, @Nullable Advancement parent, JsonObject json) {
        DisplayInfo display = null;
        if (json.has("display")) {
            JsonObject shown = json.getAsJsonObject("display");
            display = new DisplayInfo(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(
                    shown.getAsJsonObject("icon").get("item").getAsString()))), text(shown.get("title")), text(shown.get("description")),
                    shown.has("background") ? new ResourceLocation(shown.get("background").getAsString()) : null,
                    FrameType.valueOf(shown.has("frame") ? shown.get("frame").getAsString().toUpperCase(Locale.ROOT) : "TASK"),
                    !shown.has("show_toast") || shown.get("show_toast").getAsBoolean(),
                    !shown.has("announce_to_chat") || shown.get("announce_to_chat").getAsBoolean(),
                    shown.has("hidden") && shown.get("hidden").getAsBoolean());
        }
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        json.getAsJsonObject("criteria").entrySet().forEach(criterion -> criteria.put(criterion.getKey(),
                new Criterion(new ReadTrigger(criterion.getValue().getAsJsonObject()))));
        JsonArray groups = json.has("requirements") ? json.getAsJsonArray("requirements") : new JsonArray();
        String[][] requirements = new String[groups.size()][];
        for (int i = 0; i < groups.size(); i++) {
            JsonArray group = groups.get(i).getAsJsonArray();
            requirements[i] = new String[group.size()];
            for (int j = 0; j < group.size(); j++) requirements[i][j] = group.get(j).getAsString();
        }
        if (requirements.length == 0) requirements = criteria.keySet().stream().map(name -> new String[] {name}).toArray(String[][]::new);
        return new Advancement(id, parent, display, criteria, requirements);
    }

    private static Component text(JsonElement json) {
        if (json.isJsonObject() && json.getAsJsonObject().has("translate")) {
            return Component.m_237115_(json.getAsJsonObject().get("translate").getAsString());
        }
        return Component.m_237113_(json.isJsonObject() ? json.getAsJsonObject().get("text").getAsString() : json.getAsString());
    }

    /** A criterion's trigger as the file gives it: its id and conditions, kept. */
    private record ReadTrigger(JsonObject json) implements CriterionTriggerInstance {
        @Override
        public ResourceLocation m_7294_() {
            return new ResourceLocation(json.get("trigger").getAsString());
        }

        @Override
        public JsonObject m_7683_(SerializationContext context) {
            return json.has("conditions") ? json.getAsJsonObject("conditions") : new JsonObject();
        }
    }

    /** Every data/<namespace>/<folder>/<path>.json of the resources, as <namespace>:<path>. */
    private static Map<ResourceLocation, JsonObject> readJson(ResourceManager resources, String folder) {
        Map<ResourceLocation, JsonObject> read = new LinkedHashMap<>();
        resources.m_214159_(folder, id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring(folder.length() + 1, path.length() - 5));
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                read.put(id, JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't read " + file, e);
            }
        });
        return read;
    }

    /**
     * Registers the mod's event subscribers of a side the boot left out, e.g. the client half of
     * a single-player game joining a dedicated-server boot; a class already registered for a side
     * subscribed before is left as it is. Once per side.
     */
    public static synchronized void subscribe(Dist dist) {
        if (modId == null) throw new IllegalStateException("The mod is not booted");
        if (subscribedSides.contains(dist)) return;
        for (Class<?> type : classesOf(modRoot())) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modId)) continue;
            List<Dist> sides = List.of(subscriber.value());
            if (sides.contains(dist) && sides.stream().noneMatch(subscribedSides::contains)) {
                subscriber.bus().bus().register(type);
                joinedSubscribers.computeIfAbsent(dist, side -> new ArrayList<>()).add(type);
            }
        }
        subscribedSides.add(dist);
    }

    /** Takes away the subscribers {@link #subscribe} registered for the side, as when that half of the game leaves. */
    public static synchronized void unsubscribe(Dist dist) {
        List<Class<?>> types = joinedSubscribers.remove(dist);
        if (types == null) return;
        for (Class<?> type : types) type.getAnnotation(Mod.EventBusSubscriber.class).bus().bus().unregister(type);
        subscribedSides.remove(dist);
    }

    private static void construct(Class<?> type) {
        try {
            type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod " + type.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    /** The class-path folder that holds META-INF/mods.toml. */
    private static Path modRoot() {
        try {
            URL toml = StandInHost.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String modIdOf(Path root) {
        try {
            Matcher id = Pattern.compile("modId\\s*=\\s*\"([a-z0-9_]+)\"").matcher(Files.readString(root.resolve("META-INF/mods.toml")));
            if (!id.find()) throw new IllegalStateException("mods.toml names no modId");
            return id.group(1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every class under the mod's root, loaded but not initialised. */
    private static List<Class<?>> classesOf(Path root) {
        try (Stream<Path> files = Files.walk(root)) {
            List<Class<?>> classes = new ArrayList<>();
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                classes.add(Class.forName(name, false, StandInHost.class.getClassLoader()));
            }
            return classes;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The vanilla entries the stand-in has, as the game's own bootstraps would make them: the
     * tree and plant features the mod's biomes name (vanilla features place nothing here), and a
     * plain overworld: its climate noises, five biomes, noise settings and dimension type, and the
     * vanilla data pack's tags on those biomes.
     */
    private static final class Vanilla {
        static final ResourceKey<Biome> DEEP_OCEAN = key(Registries.f_256952_, "deep_ocean");
        static final ResourceKey<Biome> OCEAN = key(Registries.f_256952_, "ocean");
        static final ResourceKey<Biome> PLAINS = key(Registries.f_256952_, "plains");
        static final ResourceKey<Biome> FOREST = key(Registries.f_256952_, "forest");
        static final ResourceKey<Biome> DESERT = key(Registries.f_256952_, "desert");
        static final ResourceKey<NormalNoise.NoiseParameters> CONTINENTALNESS = key(Registries.f_256865_, "continentalness");
        static final ResourceKey<NormalNoise.NoiseParameters> TEMPERATURE = key(Registries.f_256865_, "temperature");
        static final ResourceKey<NoiseGeneratorSettings> OVERWORLD_NOISE = key(Registries.f_256932_, "overworld");
        static final ResourceKey<DimensionType> OVERWORLD_TYPE = key(Registries.f_256787_, "overworld");
        /** The vanilla data pack's tags on these biomes. */
        static final Map<ResourceLocation, List<ResourceKey<Biome>>> BIOME_TAGS = Map.of(
                new ResourceLocation("is_deep_ocean"), List.of(DEEP_OCEAN),
                new ResourceLocation("is_ocean"), List.of(DEEP_OCEAN, OCEAN),
                new ResourceLocation("is_forest"), List.of(FOREST),
                new ResourceLocation("is_overworld"), List.of(DEEP_OCEAN, OCEAN, PLAINS, FOREST, DESERT));
        /** The vanilla data pack's block tags the mod reads, on the blocks the stand-in has. */
        static final Map<ResourceLocation, List<String>> BLOCK_TAGS = Map.of(
                new ResourceLocation("fire"), List.of("minecraft:fire"));

        /** The vanilla data pack's furnace recipes for the raw foods the stand-in has. */
        static List<Recipe<?>> smelting() {
            Map<net.minecraft.world.item.Item, net.minecraft.world.item.Item> cooked = Map.of(
                    net.minecraft.world.item.Items.f_42579_, net.minecraft.world.item.Items.f_42580_,
                    net.minecraft.world.item.Items.f_42485_, net.minecraft.world.item.Items.f_42486_,
                    net.minecraft.world.item.Items.f_42581_, net.minecraft.world.item.Items.f_42582_,
                    net.minecraft.world.item.Items.f_42658_, net.minecraft.world.item.Items.f_42659_);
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
        static final int SEA_LEVEL = 63;
        static final double OCEAN_BELOW = -0.06;
        static final double DEEP_OCEAN_BELOW = -0.13;

        static void noises(BootstapContext<NormalNoise.NoiseParameters> context) {
            context.m_255272_(CONTINENTALNESS, new NormalNoise.NoiseParameters(-9, 1.0, 1.0, 2.0, 2.0, 2.0, 1.0, 1.0, 1.0, 1.0));
            context.m_255272_(TEMPERATURE, new NormalNoise.NoiseParameters(-10, 1.5, 0.0, 1.0, 0.0, 0.0, 0.0));
        }

        /** The trees the mod's biomes and tests name; TREE is a vanilla feature, placing nothing here. */
        static void features(BootstapContext<ConfiguredFeature<?, ?>> context) {
            for (ResourceKey<ConfiguredFeature<?, ?>> tree : List.of(VegetationFeatures.f_195167_, VegetationFeatures.f_195170_,
                    TreeFeatures.f_195112_)) {
                context.m_255272_(tree, new ConfiguredFeature<>(Feature.f_65760_, new TreeConfiguration()));
            }
        }

        /** The vanilla plant patches the mod's biomes list, each a patch of grass here. */
        static void placements(BootstapContext<PlacedFeature> context) {
            SimpleBlockConfiguration grass = new SimpleBlockConfiguration(new WeightedStateProvider(
                    SimpleWeightedRandomList.<BlockState>m_146263_().m_146271_(Blocks.f_50034_.m_49966_(), 1).m_146270_()));
            for (ResourceKey<PlacedFeature> plants : List.of(VegetationPlacements.f_195406_, VegetationPlacements.f_195407_,
                    VegetationPlacements.f_195414_, VegetationPlacements.f_195421_, VegetationPlacements.f_195448_,
                    VegetationPlacements.f_195451_, VegetationPlacements.f_195458_)) {
                context.m_255272_(plants, new PlacedFeature(Holder.m_205709_(new ConfiguredFeature<>(Feature.f_65761_,
                        new RandomPatchConfiguration(32, 7, 3, PlacementUtils.m_206495_(Feature.f_65741_, grass)))), List.of()));
            }
        }

        static void biomes(BootstapContext<Biome> context) {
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
        static void noiseSettings(BootstapContext<NoiseGeneratorSettings> context) {
            HolderGetter<NormalNoise.NoiseParameters> noises = context.m_255420_(Registries.f_256865_);
            // Cached per column, as the game caches its climate noises: it does not change with y.
            DensityFunction continents = DensityFunctions.m_208361_(DensityFunctions.m_208368_(noises.m_255043_(CONTINENTALNESS), 0.25, 0.0));
            DensityFunction temperature = DensityFunctions.m_208368_(noises.m_255043_(TEMPERATURE), 0.25, 0.0);
            DensityFunction ground = DensityFunctions.m_208293_(DensityFunctions.m_208266_(-64, 320, 4.0, -8.0), continents);
            DensityFunction zero = DensityFunctions.m_208263_();
            NoiseRouter router = new NoiseRouter(zero, zero, zero, zero, temperature, zero, continents, zero, zero, zero,
                    ground, ground, zero, zero, zero);
            context.m_255272_(OVERWORLD_NOISE, new NoiseGeneratorSettings(NoiseSettings.m_224525_(-64, 384, 1, 2),
                    Blocks.f_50069_.m_49966_(), Blocks.f_49990_.m_49966_(), router,
                    SurfaceRules.m_189394_(SurfaceRules.m_202176_(0, false, CaveSurface.FLOOR),
                            SurfaceRules.m_189390_(Blocks.f_50440_.m_49966_())),
                    List.of(), SEA_LEVEL, false, false, false, false));
        }

        static void dimensionTypes(BootstapContext<DimensionType> context) {
            context.m_255272_(OVERWORLD_TYPE, new DimensionType(OptionalLong.empty(), true, false, false, true, 1.0, true,
                    false, -64, 384, 384, BlockTags.f_13058_, new ResourceLocation("overworld"), 0.0F,
                    new DimensionType.MonsterSettings(false, true, ConstantInt.m_146483_(7), 0)));
        }

        /** The empty template pool, its own fallback. */
        static void pools(BootstapContext<StructureTemplatePool> context) {
            context.m_255272_(Pools.f_127186_, new StructureTemplatePool(context.m_255420_(Registries.f_256948_)
                    .m_255043_(Pools.f_127186_), List.of(), StructureTemplatePool.Projection.RIGID));
        }

        /** The overworld's generator: its terrain, with biomes from the continentalness. */
        static ChunkGenerator overworld(RegistryAccess registries) {
            Registry<Biome> biomes = registries.m_175515_(Registries.f_256952_);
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
}
