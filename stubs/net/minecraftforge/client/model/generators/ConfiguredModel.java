// Stand-in for Forge's ConfiguredModel: only what the mod uses.
package net.minecraftforge.client.model.generators;

public class ConfiguredModel {
}
