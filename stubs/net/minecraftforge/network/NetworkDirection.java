// Stand-in for Forge's NetworkDirection: only what the mod uses.
package net.minecraftforge.network;

public enum NetworkDirection {
}
