// Stand-in for Forge's PlayerEvent: only what the mod uses.
package net.minecraftforge.event.entity.player;

public class PlayerEvent {
}
