// Stand-in for Minecraft's GameTestInfo: only what the mod uses.
package net.minecraft.gametest.framework;

public class GameTestInfo {
}
