// Stand-in for Minecraft's Entity: only what the mod uses.
package net.minecraft.world.entity;

public abstract class Entity {
}
