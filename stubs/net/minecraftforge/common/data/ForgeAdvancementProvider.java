// Stand-in for Forge's ForgeAdvancementProvider: only what the mod uses.
package net.minecraftforge.common.data;

public class ForgeAdvancementProvider {
}
