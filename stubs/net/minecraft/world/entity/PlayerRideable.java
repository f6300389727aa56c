// Stand-in for Minecraft's PlayerRideable: marks an entity a player may ride.
package net.minecraft.world.entity;

public interface PlayerRideable {
}
