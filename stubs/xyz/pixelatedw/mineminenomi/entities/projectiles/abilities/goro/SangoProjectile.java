// Stand-in for mineminenomi's SangoProjectile: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.projectiles.abilities.goro;

public class SangoProjectile {
}
