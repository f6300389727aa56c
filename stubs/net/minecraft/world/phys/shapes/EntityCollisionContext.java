// Stand-in for Minecraft's EntityCollisionContext: only what the mod uses.
package net.minecraft.world.phys.shapes;

public class EntityCollisionContext implements CollisionContext {
}
