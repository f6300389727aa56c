// Stand-in for Minecraft's BlockLootSubProvider: block tables by the block's loot table id, each
// known block needing one; with the usual table shapes (self, other, slab, door, none).
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.ApplyExplosionDecay;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    protected final Set<Item> explosionResistant;
    protected final FeatureFlagSet enabledFeatures;
    protected final Map<ResourceLocation, LootTable.Builder> map = new HashMap<>();

    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures) {
        this.explosionResistant = explosionResistant;
        this.enabledFeatures = enabledFeatures;
    }

    /** generate: adds the tables. */
    protected abstract void m_245660_();

    /** Forge's getKnownBlocks: the blocks that must each get a table; all blocks unless narrowed. */
    protected Iterable<Block> getKnownBlocks() {
        return ForgeRegistries.BLOCKS.getValues();
    }

    @Override
    public void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> output) {
        m_245660_();
        // Every known block is handled here, even one not enabled by enabledFeatures, which
        // Minecraft skips. If two blocks share one loot table id, the second throws as missing,
        // because the first already removed the builder from map; Minecraft writes the shared
        // table once and passes over the repeat.
        for (Block block : getKnownBlocks()) {
            ResourceLocation id = block.m_60589_();
            if (!id.equals(BuiltInLootTables.f_78712_)) {
                LootTable.Builder builder = map.remove(id);
                if (builder == null) {
                    throw new IllegalStateException(String.format("Missing loottable '%s' for '%s'", id,
                            ForgeRegistries.BLOCKS.getKey(block)));
                }
                output.accept(id, builder);
            }
        }
        if (!map.isEmpty()) {
            throw new IllegalStateException("Created block loot tables for non-blocks: " + map.keySet());
        }
    }

    /** add */
    protected void m_247577_(Block block, LootTable.Builder builder) {
        map.put(block.m_60589_(), builder);
    }

    /** dropSelf */
    protected void m_245724_(Block block) {
        m_246125_(block, block);
    }

    /** dropOther */
    protected void m_246125_(Block block, ItemLike drop) {
        m_247577_(block, createSingleItemTable(drop));
    }

    /** noDrop */
    public static LootTable.Builder m_246386_() {
        return LootTable.m_79147_();
    }

    /** createSingleItemTable: one of the item, if it survives an explosion. */
    public LootTable.Builder createSingleItemTable(ItemLike item) {
        return LootTable.m_79147_().m_79161_(m_247733_(item,
                LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F)).m_79076_(LootItem.m_79579_(item))));
    }

    /** applyExplosionCondition: the drop must survive an explosion, unless the item resists them. */
    protected <T extends ConditionUserBuilder<T>> T m_247733_(ItemLike item, ConditionUserBuilder<T> builder) {
        return explosionResistant.contains(item.m_5456_()) ? builder.unwrap() : builder.m_79080_(ExplosionCondition.survivesExplosion());
    }

    /** createSlabItemTable: two from a double slab, thinned by explosions. */
    protected LootTable.Builder m_247233_(Block slab) {
        // Explosion decay is applied here even when the slab's item is in explosionResistant;
        // Minecraft's builder leaves the decay off for such items, as applyExplosionCondition does
        // with its condition.
        return LootTable.m_79147_().m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(LootItem.m_79579_(slab)
                        .m_79078_(SetItemCountFunction.m_165412_(ConstantValue.m_165692_(2.0F))
                                .m_79080_(LootItemBlockStatePropertyCondition.hasBlockStateProperties(slab,
                                        Map.of("type", "double"))))
                        .m_79078_(ApplyExplosionDecay.explosionDecay())));
    }

    /** createDoorTable: the lower half alone drops the door. */
    protected LootTable.Builder m_247398_(Block door) {
        return LootTable.m_79147_().m_79161_(m_247733_(door, LootPool.m_79043_()
                .m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(LootItem.m_79579_(door).m_79080_(LootItemBlockStatePropertyCondition
                        .hasBlockStateProperties(door, Map.of("half", "lower"))))));
    }
}
