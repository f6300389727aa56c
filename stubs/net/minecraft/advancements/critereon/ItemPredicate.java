// Stand-in for Minecraft's ItemPredicate: only what the mod uses.
package net.minecraft.advancements.critereon;

public class ItemPredicate {
}
