// Stand-in for Forge's NetworkEvent: only what the mod uses.
package net.minecraftforge.network;

public class NetworkEvent {
}
