// Stand-in for Forge's LivingHurtEvent: only what the mod uses.
package net.minecraftforge.event.entity.living;

public class LivingHurtEvent {
}
