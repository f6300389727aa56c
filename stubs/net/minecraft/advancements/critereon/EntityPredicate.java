// Stand-in for Minecraft's EntityPredicate: only what the mod uses.
package net.minecraft.advancements.critereon;

public class EntityPredicate {
}
