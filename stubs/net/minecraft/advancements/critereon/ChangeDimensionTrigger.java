// Stand-in for Minecraft's ChangeDimensionTrigger: only what the mod uses.
package net.minecraft.advancements.critereon;

public class ChangeDimensionTrigger {
}
