// Stand-in for Forge's ViewportEvent: only what the mod uses.
package net.minecraftforge.client.event;

public class ViewportEvent {
}
