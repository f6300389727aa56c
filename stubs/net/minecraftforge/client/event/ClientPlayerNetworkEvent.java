// Stand-in for Forge's ClientPlayerNetworkEvent: only what the mod uses.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent {
}
