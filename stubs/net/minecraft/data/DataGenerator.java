// Stand-in for Minecraft's DataGenerator: only what the mod uses.
package net.minecraft.data;

public class DataGenerator {
}
