// Stand-in for Minecraft's SavedData: only what the mod uses.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
}
