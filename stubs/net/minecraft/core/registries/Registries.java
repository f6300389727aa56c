// Stand-in for Minecraft's Registries: only what the mod uses.
package net.minecraft.core.registries;

public class Registries {
}
