// Stand-in for Minecraft's KeyDispatchDataCodec: only what the mod uses.
package net.minecraft.util;

public class KeyDispatchDataCodec {
}
