// Stand-in for Forge's RenderLivingEvent: only what the mod uses.
package net.minecraftforge.client.event;

public class RenderLivingEvent {
}
