// Stand-in for Forge's ServerStoppedEvent: only what the mod uses.
package net.minecraftforge.event.server;

public class ServerStoppedEvent {
}
