// Stand-in for Forge's GatherDataEvent: only what the mod uses.
package net.minecraftforge.data.event;

public class GatherDataEvent {
}
