// Stand-in for mineminenomi's ElThorProjectile: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.projectiles.abilities.goro;

public class ElThorProjectile {
}
