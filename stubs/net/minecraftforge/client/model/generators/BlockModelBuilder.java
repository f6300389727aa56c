// Stand-in for Forge's BlockModelBuilder: only what the mod uses.
package net.minecraftforge.client.model.generators;

public class BlockModelBuilder {
}
