// Stand-in for Forge's ProjectileImpactEvent: only what the mod uses.
package net.minecraftforge.event.entity;

public class ProjectileImpactEvent {
}
