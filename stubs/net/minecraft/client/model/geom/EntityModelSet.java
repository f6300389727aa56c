// Stand-in for Minecraft's EntityModelSet: only what the mod uses.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
