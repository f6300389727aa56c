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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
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
 * events, and prints what was registered. Tests boot the mod through {@link #boot(Dist)}.
 */
public final class StandInHost {
    /** The vanilla registries come first, in the game's order; the others follow by name. */
    private static final List<String> VANILLA_ORDER = List.of("minecraft:sound_event", "minecraft:fluid",
            "minecraft:mob_effect", "minecraft:block", "minecraft:entity_type", "minecraft:item");

    private static String modId;

    private StandInHost() {
    }

    public static void main(String[] args) {
        boot(List.of(args).contains("--client") ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        for (Map.Entry<ResourceLocation, ForgeRegistry<?>> registry : RegistryManager.ACTIVE.getRegistries().entrySet()) {
            long ours = registry.getValue().getKeys().stream().filter(id -> id.m_135827_().equals(modId)).count();
            if (ours > 0) System.out.println(registry.getKey() + ": " + ours);
        }
    }

    /** Loads the mod once; later calls do nothing. Returns its mod id. */
    public static synchronized String boot(Dist dist) {
        if (modId != null) return modId;
        FMLEnvironment.dist = dist;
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
        return modId;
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
}
