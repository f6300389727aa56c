// Stand-in for Forge's LivingAttackEvent: only what the mod uses.
package net.minecraftforge.event.entity.living;

public class LivingAttackEvent {
}
