// Stand-in for Forge's EntityAttributeCreationEvent: only what the mod uses.
package net.minecraftforge.event.entity;

public class EntityAttributeCreationEvent {
}
