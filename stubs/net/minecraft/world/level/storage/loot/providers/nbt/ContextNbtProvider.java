// Stand-in for Minecraft's ContextNbtProvider: only what the mod uses.
package net.minecraft.world.level.storage.loot.providers.nbt;

public class ContextNbtProvider {
}
