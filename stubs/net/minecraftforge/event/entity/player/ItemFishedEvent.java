// Stand-in for Forge's ItemFishedEvent: only what the mod uses.
package net.minecraftforge.event.entity.player;

public class ItemFishedEvent {
}
