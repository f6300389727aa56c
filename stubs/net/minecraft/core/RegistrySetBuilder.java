// Stand-in for Minecraft's RegistrySetBuilder: only what the mod uses.
package net.minecraft.core;

public class RegistrySetBuilder {
}
