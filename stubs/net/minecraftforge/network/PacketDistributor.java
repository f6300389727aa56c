// Stand-in for Forge's PacketDistributor: only what the mod uses.
package net.minecraftforge.network;

public class PacketDistributor {
}
