// Stand-in for Minecraft's ResourceLocation: only what the mod uses.
package net.minecraft.resources;

public class ResourceLocation {
}
