// Stand-in for Forge's loader: the example that starts the mods in the stand-in host, as Forge would.
package net.minecraftforge.fml.loading;

import com.garrezo.akumalib.worldgen.OverworldLookup;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.data.DatapackBuiltinEntriesProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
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
    /** Whether the client's loading ran: once a game, at boot or when the client half first joins. */
    private static boolean clientStarted;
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
        // Every library is listed with the mod's own folder, so getModFileById of a library gives
        // that folder; Forge lists each at its own file.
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
            // A subscriber with no modid is skipped here; Forge takes the mod's own id for it.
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
        // After common setup Forge also posts InterModEnqueueEvent, InterModProcessEvent and
        // FMLLoadCompleteEvent; this boot posts none of them.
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
        clientStarted = true;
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
     * the few vanilla entries the mod's data and the overworld name (see {@link VanillaRegistries}).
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
                .m_254916_(Registries.f_256865_, VanillaRegistries::noises)
                .m_254916_(Registries.f_256911_, VanillaRegistries::features)
                .m_254916_(Registries.f_256988_, VanillaRegistries::placements)
                .m_254916_(Registries.f_256952_, VanillaRegistries::biomes)
                .m_254916_(Registries.f_256932_, VanillaRegistries::noiseSettings)
                .m_254916_(Registries.f_256787_, VanillaRegistries::dimensionTypes)
                .m_254916_(Registries.f_256948_, VanillaRegistries::pools)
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
            MinecraftServer made = new MinecraftServer(registries, SEED, Files.createTempDirectory("standin-world"), resources,
                    new StructureTemplateManager(BuiltInRegistries.f_256975_.m_255303_()));
            ReloadableServerResources.load(made, resources);
            // Forge loads a world's serverconfig/<mod>-server.toml as it starts; this new world has
            // none, so every value takes its default.
            for (ModConfig config : ModLoadingContext.get().getConfigs()) {
                if (config.getType() == ModConfig.Type.SERVER) config.getSpec().acceptConfig(Map.of());
            }
            ServerLevel overworld = level(made, Level.f_46428_, new LevelStem(registries.<DimensionType>m_175515_(Registries.f_256787_)
                    .m_246971_(VanillaRegistries.OVERWORLD_TYPE), VanillaRegistries.overworld(registries)));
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

    /**
     * Registers the mod's event subscribers of a side the boot left out, e.g. the client half of
     * a single-player game joining a dedicated-server boot; a class already registered for a side
     * subscribed before is left as it is. Once per side. The client half's first join runs the
     * client's loading, as a client does when it starts.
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
        if (dist.isClient() && !clientStarted) startClient(FMLJavaModLoadingContext.get().getModEventBus());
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
            // Only the first modId is taken; Forge loads every [[mods]] entry of the file.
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

}
