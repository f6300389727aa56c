// Stand-in for Forge's NetworkRegistry: only what the mod uses.
package net.minecraftforge.network;

public class NetworkRegistry {
}
