// Stand-in for Forge's LevelEvent: only what the mod uses.
package net.minecraftforge.event.level;

public class LevelEvent {
}
