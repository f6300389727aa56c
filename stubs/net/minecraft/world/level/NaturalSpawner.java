// Stand-in for Minecraft's NaturalSpawner: only what the mod uses.
package net.minecraft.world.level;

public class NaturalSpawner {
}
