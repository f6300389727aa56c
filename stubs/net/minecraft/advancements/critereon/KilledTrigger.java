// Stand-in for Minecraft's KilledTrigger: only what the mod uses.
package net.minecraft.advancements.critereon;

public class KilledTrigger {
}
