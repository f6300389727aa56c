// Stand-in for Forge's RegisterColorHandlersEvent: only what the mod uses.
package net.minecraftforge.client.event;

public class RegisterColorHandlersEvent {
}
