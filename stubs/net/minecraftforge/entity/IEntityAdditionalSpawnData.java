// Stand-in for Forge's IEntityAdditionalSpawnData: only what the mod uses.
package net.minecraftforge.entity;

public interface IEntityAdditionalSpawnData {
}
