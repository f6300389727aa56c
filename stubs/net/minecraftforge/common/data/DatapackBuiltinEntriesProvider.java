// Stand-in for Forge's DatapackBuiltinEntriesProvider: runs the mod's worldgen bootstraps on top of
// the given registries (patching them) and hands the result on to later providers (the biome tags). The host has
// no codecs for worldgen objects, so the entries are built and checked but not written as files.
package net.minecraftforge.common.data;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;

public class DatapackBuiltinEntriesProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<RegistryAccess.Frozen> registries;
    private final RegistrySetBuilder builder;
    private final Set<String> modIds;

    public DatapackBuiltinEntriesProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
                                          RegistrySetBuilder builder, Set<String> modIds) {
        this.output = output;
        this.builder = builder;
        // modIds is kept but never read. Forge writes only the entries of these namespaces; this
        // stub writes none.
        this.modIds = Set.copyOf(modIds);
        // Built once: the bootstraps run a single time, whoever asks first.
        this.registries = registries.thenApply(base -> builder.buildPatch(base instanceof RegistryAccess access
                ? access : new RegistryAccess.ImmutableRegistryAccess(List.of())));
    }

    /** The given registries with the bootstrapped entries added. */
    public CompletableFuture<HolderLookup.Provider> getRegistryProvider() {
        return registries.thenApply(built -> built);
    }

    /** The built registries, once the provider has run (the stand-in host starts its server on them). */
    public RegistryAccess.Frozen builtRegistries() {
        return registries.join();
    }

    /** Builds the entries; every bootstrapped registry must be found afterwards. */
    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        HolderLookup.Provider lookup = registries.join();
        for (ResourceKey<? extends Registry<?>> key : builder.getEntryKeys()) {
            lookup.m_255025_(key);
        }
        return CompletableFuture.completedFuture(null);
    }
}
