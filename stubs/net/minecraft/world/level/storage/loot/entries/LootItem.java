// Stand-in for Minecraft's LootItem: an entry that makes one stack of an item.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonObject;

import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.registries.ForgeRegistries;

public class LootItem extends LootPoolSingletonContainer {
    private final Item item;

    LootItem(Item item, int weight, int quality, LootItemCondition[] conditions, LootItemFunction[] functions) {
        super(weight, quality, conditions, functions);
        this.item = item;
    }

    /** lootTableItem */
    public static LootPoolSingletonContainer.Builder<?> m_79579_(ItemLike item) {
        Item it = item.m_5456_();
        return simpleBuilder((weight, quality, conditions, functions) ->
                new LootItem(it, weight, quality, conditions, functions));
    }

    @Override
    protected void createItemStack(Consumer<ItemStack> output, LootContext context) {
        output.accept(new ItemStack(item));
    }

    @Override
    protected void serialize(JsonObject json) {
        json.addProperty("type", "minecraft:item");
        json.addProperty("name", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
    }
}
