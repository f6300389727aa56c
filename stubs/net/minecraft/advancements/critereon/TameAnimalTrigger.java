// Stand-in for Minecraft's TameAnimalTrigger: only what the mod uses.
package net.minecraft.advancements.critereon;

public class TameAnimalTrigger {
}
