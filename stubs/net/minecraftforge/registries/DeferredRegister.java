// Stand-in for Forge's DeferredRegister: entries of one registry made when its registry event fires.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final List<RegistryObject<T>> order = new ArrayList<>();
    private boolean seenRegisterEvent;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
        // The registry becomes known, so the loader fires its event.
        RegistryManager.ACTIVE.getRegistry(registryKey);
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        if (order.stream().anyMatch(other -> other.getId().equals(object.getId()))) throw new IllegalArgumentException("Duplicate registration " + name);
        entries.put((RegistryObject<T>) object, supplier);
        order.add((RegistryObject<T>) object);
        return object;
    }

    /**
     * Only RegisterEvent is listened for; Forge's DeferredRegister also creates registries
     * declared with makeRegistry, which this stub cannot.
     */
    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        seenRegisterEvent = true;
        ForgeRegistry<T> registry = RegistryManager.ACTIVE.getRegistry(registryKey);
        for (RegistryObject<T> object : order) {
            T value = entries.get(object).get();
            // Forge adds each entry through RegisterEvent.register and fills the handle by looking
            // up its id; this stub writes straight into the registry.
            registry.register(object.getId(), value);
            object.fill(value);
        }
    }

    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableList(order);
    }
}
