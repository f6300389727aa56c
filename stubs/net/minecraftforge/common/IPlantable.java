// Stand-in for Forge's IPlantable: only what the mod uses.
package net.minecraftforge.common;

public interface IPlantable {
}
