// Stand-in for Forge's PlantType: only what the mod uses.
package net.minecraftforge.common;

public class PlantType {
}
