// Stand-in for Minecraft's LootItemEntityPropertyCondition: only what the mod uses.
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemEntityPropertyCondition {
}
