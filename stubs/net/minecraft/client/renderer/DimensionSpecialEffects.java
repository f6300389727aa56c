// Stand-in for Minecraft's DimensionSpecialEffects: only what the mod uses.
package net.minecraft.client.renderer;

public class DimensionSpecialEffects {
}
