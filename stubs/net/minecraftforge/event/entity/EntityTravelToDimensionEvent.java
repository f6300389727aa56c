// Stand-in for Forge's EntityTravelToDimensionEvent: only what the mod uses.
package net.minecraftforge.event.entity;

public class EntityTravelToDimensionEvent {
}
