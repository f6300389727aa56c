// Stand-in for Forge's EntityMountEvent: only what the mod uses.
package net.minecraftforge.event.entity;

public class EntityMountEvent {
}
