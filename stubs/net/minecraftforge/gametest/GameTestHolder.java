// Stand-in for Forge's GameTestHolder: only what the mod uses.
package net.minecraftforge.gametest;

public @interface GameTestHolder {
}
