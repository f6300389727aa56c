// Stand-in for Minecraft's GameTest: only what the mod uses.
package net.minecraft.gametest.framework;

public @interface GameTest {
}
