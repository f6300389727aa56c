// Stand-in for Minecraft's ImpossibleTrigger: only what the mod uses.
package net.minecraft.advancements.critereon;

public class ImpossibleTrigger {
}
