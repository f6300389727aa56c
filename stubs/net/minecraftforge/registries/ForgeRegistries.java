// Stand-in for Forge's ForgeRegistries: only what the mod uses.
package net.minecraftforge.registries;

public class ForgeRegistries {
}
