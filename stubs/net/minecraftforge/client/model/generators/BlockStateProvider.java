// Stand-in for Forge's BlockStateProvider: only what the mod uses.
package net.minecraftforge.client.model.generators;

public class BlockStateProvider {
}
