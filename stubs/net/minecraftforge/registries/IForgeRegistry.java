// Stand-in for Forge's IForgeRegistry: only what the mod uses.
package net.minecraftforge.registries;

public interface IForgeRegistry<V> {
}
