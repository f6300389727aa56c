// Stand-in for Forge's DatapackBuiltinEntriesProvider: only what the mod uses.
package net.minecraftforge.common.data;

public class DatapackBuiltinEntriesProvider {
}
