// Stand-in for Minecraft's EmptyLootItem: an entry that makes nothing, a weighted blank.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonObject;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class EmptyLootItem extends LootPoolSingletonContainer {
    EmptyLootItem(int weight, int quality, LootItemCondition[] conditions, LootItemFunction[] functions) {
        super(weight, quality, conditions, functions);
    }

    /** emptyItem */
    public static LootPoolSingletonContainer.Builder<?> m_79533_() {
        return simpleBuilder(EmptyLootItem::new);
    }

    @Override
    protected void createItemStack(Consumer<ItemStack> output, LootContext context) {
    }

    @Override
    protected void serialize(JsonObject json) {
        json.addProperty("type", "minecraft:empty");
    }
}
