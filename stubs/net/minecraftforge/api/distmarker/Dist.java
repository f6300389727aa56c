// Stand-in for Forge's Dist: only what the mod uses.
package net.minecraftforge.api.distmarker;

public enum Dist {
}
