// Stand-in for Forge's LivingFallEvent: only what the mod uses.
package net.minecraftforge.event.entity.living;

public class LivingFallEvent {
}
