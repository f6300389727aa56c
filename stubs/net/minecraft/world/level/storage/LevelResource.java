// Stand-in for Minecraft's LevelResource: only what the mod uses.
package net.minecraft.world.level.storage;

public class LevelResource {
}
