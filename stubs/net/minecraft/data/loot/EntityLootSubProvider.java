// Stand-in for Minecraft's EntityLootSubProvider: mob tables by the type's loot table id, each
// known type needing one.
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class EntityLootSubProvider implements LootTableSubProvider {
    /** ENTITY_ON_FIRE */
    protected static final EntityPredicate.Builder f_244460_ = EntityPredicate.Builder.m_36633_().onFire(true);

    protected final FeatureFlagSet enabledFeatures;
    private final Map<ResourceLocation, LootTable.Builder> map = new HashMap<>();

    protected EntityLootSubProvider(FeatureFlagSet enabledFeatures) {
        this.enabledFeatures = enabledFeatures;
    }

    /** generate: adds the tables. */
    public abstract void m_246942_();

    /** Forge's getKnownEntityTypes: the types that must each get a table; all unless narrowed. */
    protected Stream<EntityType<?>> getKnownEntityTypes() {
        return ForgeRegistries.ENTITY_TYPES.getValues().stream();
    }

    @Override
    public void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> output) {
        m_246942_();
        // Each known type must get a table here. Minecraft skips types not enabled by
        // enabledFeatures and does not require a table for a type whose loot table id is the empty
        // table.
        getKnownEntityTypes().forEach(type -> {
            ResourceLocation id = type.m_20677_();
            LootTable.Builder builder = map.remove(id);
            if (builder == null) {
                throw new IllegalStateException(String.format("Missing loottable '%s' for '%s'", id,
                        ForgeRegistries.ENTITY_TYPES.getKey(type)));
            }
            output.accept(id, builder);
        });
        if (!map.isEmpty()) {
            throw new IllegalStateException("Created loot tables for entities not supported by datapack: "
                    + map.keySet());
        }
    }

    /** add */
    protected void m_245309_(EntityType<?> type, LootTable.Builder builder) {
        map.put(type.m_20677_(), builder);
    }
}
