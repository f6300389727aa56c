// Stand-in for Minecraft's PlayerTrigger: only what the mod uses.
package net.minecraft.advancements.critereon;

public class PlayerTrigger {
}
