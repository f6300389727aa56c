// Stand-in for Minecraft's StartRidingTrigger: only what the mod uses.
package net.minecraft.advancements.critereon;

public class StartRidingTrigger {
}
