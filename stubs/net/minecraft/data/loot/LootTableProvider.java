// Stand-in for Minecraft's LootTableProvider: gathers the sub-providers' tables, validates them and
// writes each to data/<ns>/loot_tables/<path>.json.
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootDataId;
import net.minecraft.world.level.storage.loot.LootDataResolver;
import net.minecraft.world.level.storage.loot.LootDataType;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.ValidationContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

import org.jetbrains.annotations.Nullable;

public class LootTableProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final Set<ResourceLocation> requiredTables;
    private final List<SubProviderEntry> subProviders;

    public LootTableProvider(PackOutput output, Set<ResourceLocation> requiredTables,
                             List<SubProviderEntry> subProviders) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "loot_tables");
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
    }

    /** Forge's getTables */
    public List<SubProviderEntry> getTables() {
        return subProviders;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        Map<ResourceLocation, LootTable> map = new HashMap<>();
        for (SubProviderEntry entry : getTables()) {
            entry.provider().get().m_245126_((id, builder) -> {
                if (map.put(id, builder.m_79165_(entry.paramSet()).build()) != null) {
                    throw new IllegalStateException("Duplicate loot table " + id);
                }
            });
        }
        ValidationContext context = new ValidationContext(LootContextParamSets.f_81420_, new LootDataResolver() {
            @Nullable
            @Override
            @SuppressWarnings("unchecked")
            public <T> T m_278667_(LootDataId<T> id) {
                return id.f_278383_() == LootDataType.f_278413_ ? (T) map.get(id.f_278500_()) : null;
            }
        });
        for (ResourceLocation missing : requiredTables) {
            if (!map.containsKey(missing)) {
                context.m_79357_("Missing built-in table: " + missing);
            }
        }
        validate(map, context);
        if (!context.m_79352_().isEmpty()) {
            // Problems are printed to standard error here; Minecraft logs them as warnings before
            // throwing.
            context.m_79352_().forEach((where, problem) -> System.err.println("Found validation problem in "
                    + where + ": " + problem));
            throw new IllegalStateException("Failed to validate loot tables, see logs");
        }
        // Each file is written before run returns, and the returned future is already complete;
        // Minecraft returns a future that completes only when all of its writes do.
        map.forEach((id, table) -> DataProvider.saveStable(output, table.toJson(), pathProvider.json(id)));
        return CompletableFuture.completedFuture(null);
    }

    /** Forge's validate: each table under its own id. */
    protected void validate(Map<ResourceLocation, LootTable> map, ValidationContext context) {
        map.forEach((id, table) -> table.m_79136_(context.m_79355_(table.m_79122_())
                .m_278632_("{" + id + "}", new LootDataId<>(LootDataType.f_278413_, id))));
    }

    public record SubProviderEntry(Supplier<LootTableSubProvider> provider, LootContextParamSet paramSet) {
    }
}
