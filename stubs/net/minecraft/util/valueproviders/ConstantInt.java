// Stand-in for Minecraft's ConstantInt: only what the mod uses.
package net.minecraft.util.valueproviders;

public class ConstantInt {
}
