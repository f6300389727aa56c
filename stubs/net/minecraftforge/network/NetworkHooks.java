// Stand-in for Forge's NetworkHooks: only what the mod uses.
package net.minecraftforge.network;

public class NetworkHooks {
}
