// Stand-in for Minecraft's RegistryFixedCodec: the codec of a holder saved by its registry key.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

public final class RegistryFixedCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;

    private RegistryFixedCodec(ResourceKey<? extends Registry<E>> registryKey) {
        this.registryKey = registryKey;
    }

    /** create */
    public static <E> RegistryFixedCodec<E> m_206740_(ResourceKey<? extends Registry<E>> registryKey) {
        return new RegistryFixedCodec<>(registryKey);
    }

    @Override
    public String toString() {
        return "RegistryFixedCodec[" + registryKey + "]";
    }
}
