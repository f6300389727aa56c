// Stand-in for Minecraft's RegistryAccess: only what the mod uses.
package net.minecraft.core;

public interface RegistryAccess {
}
