// Stand-in for Minecraft's EntitySelector: only what the mod uses.
package net.minecraft.world.entity;

public class EntitySelector {
}
