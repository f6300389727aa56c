// Stand-in for Minecraft's Material: only what the mod uses.
package net.minecraft.client.resources.model;

public class Material {
}
