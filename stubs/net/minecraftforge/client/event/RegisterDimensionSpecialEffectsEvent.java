// Stand-in for Forge's RegisterDimensionSpecialEffectsEvent: only what the mod uses.
package net.minecraftforge.client.event;

public class RegisterDimensionSpecialEffectsEvent {
}
