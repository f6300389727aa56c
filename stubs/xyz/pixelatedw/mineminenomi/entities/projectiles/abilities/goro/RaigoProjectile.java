// Stand-in for mineminenomi's RaigoProjectile: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.projectiles.abilities.goro;

public class RaigoProjectile {
}
