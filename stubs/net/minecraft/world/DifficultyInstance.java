// Stand-in for Minecraft's DifficultyInstance: only what the mod uses.
package net.minecraft.world;

public class DifficultyInstance {
}
