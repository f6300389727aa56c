// Stand-in for Forge's FMLClientSetupEvent: only what the mod uses.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent {
}
