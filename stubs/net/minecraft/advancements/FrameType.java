// Stand-in for Minecraft's FrameType: only what the mod uses.
package net.minecraft.advancements;

public enum FrameType {
}
