// Stand-in for Minecraft's GameTestHelper: only what the mod uses.
package net.minecraft.gametest.framework;

public class GameTestHelper {
}
