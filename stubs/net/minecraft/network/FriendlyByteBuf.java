// Stand-in for Minecraft's FriendlyByteBuf: only what the mod uses.
package net.minecraft.network;

public class FriendlyByteBuf {
}
