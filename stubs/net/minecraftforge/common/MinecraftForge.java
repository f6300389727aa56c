// Stand-in for Forge's MinecraftForge: only what the mod uses.
package net.minecraftforge.common;

public class MinecraftForge {
}
