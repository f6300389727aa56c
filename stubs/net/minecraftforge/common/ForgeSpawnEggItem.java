// Stand-in for Forge's ForgeSpawnEggItem: only what the mod uses.
package net.minecraftforge.common;

public class ForgeSpawnEggItem {
}
