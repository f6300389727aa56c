// Stand-in for mineminenomi's NormalBulletProjectile: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.projectiles;

public class NormalBulletProjectile {
}
