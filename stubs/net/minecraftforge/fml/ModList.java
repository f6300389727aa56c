// Stand-in for Forge's ModList: only what the mod uses.
package net.minecraftforge.fml;

public class ModList {
}
