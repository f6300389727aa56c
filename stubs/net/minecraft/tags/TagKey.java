// Stand-in for Minecraft's TagKey: only what the mod uses.
package net.minecraft.tags;

public class TagKey {
}
