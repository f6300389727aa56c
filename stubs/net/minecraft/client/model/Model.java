// Stand-in for Minecraft's Model: only what the mod uses.
package net.minecraft.client.model;

public abstract class Model {
}
