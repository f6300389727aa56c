// Stand-in for Minecraft's EntityDimensions: only what the mod uses.
package net.minecraft.world.entity;

public class EntityDimensions {
}
