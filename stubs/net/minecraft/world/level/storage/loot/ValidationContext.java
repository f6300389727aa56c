// Stand-in for Minecraft's ValidationContext: only what the mod uses.
package net.minecraft.world.level.storage.loot;

public class ValidationContext {
}
