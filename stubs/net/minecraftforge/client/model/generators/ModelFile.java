// Stand-in for Forge's ModelFile: only what the mod uses.
package net.minecraftforge.client.model.generators;

public abstract class ModelFile {
}
