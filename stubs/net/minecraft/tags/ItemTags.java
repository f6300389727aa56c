// Stand-in for Minecraft's ItemTags: only what the mod uses.
package net.minecraft.tags;

public class ItemTags {
}
