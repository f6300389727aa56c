// Stand-in for Minecraft's ParticleTypes: only what the mod uses.
package net.minecraft.core.particles;

public class ParticleTypes {
}
