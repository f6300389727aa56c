// Stand-in for Minecraft's Connection: only what the mod uses.
package net.minecraft.network;

public class Connection {
}
