// Stand-in for Forge's IClientFluidTypeExtensions: only what the mod uses.
package net.minecraftforge.client.extensions.common;

public interface IClientFluidTypeExtensions {
}
