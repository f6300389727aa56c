// Stand-in for Minecraft's GameEvent: only what the mod uses.
package net.minecraft.world.level.gameevent;

public class GameEvent {
}
