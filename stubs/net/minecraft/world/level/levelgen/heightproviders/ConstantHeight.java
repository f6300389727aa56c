// Stand-in for Minecraft's ConstantHeight: only what the mod uses.
package net.minecraft.world.level.levelgen.heightproviders;

public class ConstantHeight {
}
