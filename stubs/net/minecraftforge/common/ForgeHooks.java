// Stand-in for Forge's ForgeHooks: only what the mod uses.
package net.minecraftforge.common;

public class ForgeHooks {
}
