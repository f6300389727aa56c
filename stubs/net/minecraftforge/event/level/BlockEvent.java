// Stand-in for Forge's BlockEvent: only what the mod uses.
package net.minecraftforge.event.level;

public class BlockEvent {
}
