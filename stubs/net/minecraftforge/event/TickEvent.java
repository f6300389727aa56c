// Stand-in for Forge's TickEvent: only what the mod uses.
package net.minecraftforge.event;

public class TickEvent {
}
