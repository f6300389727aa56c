// Stand-in for Forge's ClientPlayerNetworkEvent: the client's player joining or leaving a server.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/**
 * LoggingOut holds no player or connection here, unlike Forge's.
 */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client's player leaves the server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
