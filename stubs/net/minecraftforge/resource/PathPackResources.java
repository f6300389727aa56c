// Stand-in for Forge's PathPackResources: only what the mod uses.
package net.minecraftforge.resource;

public class PathPackResources {
}
