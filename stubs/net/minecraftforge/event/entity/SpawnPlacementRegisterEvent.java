// Stand-in for Forge's SpawnPlacementRegisterEvent: only what the mod uses.
package net.minecraftforge.event.entity;

public class SpawnPlacementRegisterEvent {
}
