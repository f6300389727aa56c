// Stand-in for Minecraft's ResourceKey: only what the mod uses.
package net.minecraft.resources;

public class ResourceKey {
}
