// Stand-in for Forge's ForgeConfigSpec: only what the mod uses.
package net.minecraftforge.common;

public class ForgeConfigSpec {
}
