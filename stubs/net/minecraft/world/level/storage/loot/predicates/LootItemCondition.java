// Stand-in for Minecraft's LootItemCondition: a condition on a loot roll.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    /** toJson: {"condition": id, ...} as written in a loot table file. */
    JsonObject toJson();

    interface Builder {
        LootItemCondition build();
    }
}
