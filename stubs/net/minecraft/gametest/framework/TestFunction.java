// Stand-in for Minecraft's TestFunction: only what the mod uses.
package net.minecraft.gametest.framework;

public class TestFunction {
}
