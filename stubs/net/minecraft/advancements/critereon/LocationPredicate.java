// Stand-in for Minecraft's LocationPredicate: only what the mod uses.
package net.minecraft.advancements.critereon;

public class LocationPredicate {
}
