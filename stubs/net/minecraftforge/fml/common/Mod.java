// Stand-in for Forge's Mod: only what the mod uses.
package net.minecraftforge.fml.common;

public @interface Mod {
}
