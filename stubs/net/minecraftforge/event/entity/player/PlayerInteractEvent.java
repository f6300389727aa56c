// Stand-in for Forge's PlayerInteractEvent: only what the mod uses.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent {
}
