// Stand-in for Forge's EntityRenderersEvent: only what the mod uses.
package net.minecraftforge.client.event;

public class EntityRenderersEvent {
}
