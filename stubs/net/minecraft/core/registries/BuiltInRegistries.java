// Stand-in for Minecraft's BuiltInRegistries: only what the mod uses.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
