// Stand-in for Forge's BuildCreativeModeTabContentsEvent: only what the mod uses.
package net.minecraftforge.event;

public class BuildCreativeModeTabContentsEvent {
}
