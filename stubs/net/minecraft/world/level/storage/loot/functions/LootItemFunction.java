// Stand-in for Minecraft's LootItemFunction: changes a stack a loot roll made.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    /** toJson: {"function": id, ...} as written in a loot table file. */
    JsonObject toJson();

    interface Builder {
        LootItemFunction build();
    }
}
