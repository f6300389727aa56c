// Stand-in for Minecraft's Attributes: only what the mod uses.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
}
