// Stand-in for Forge's LivingEvent: only what the mod uses.
package net.minecraftforge.event.entity.living;

public class LivingEvent {
}
