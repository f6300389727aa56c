// Stand-in for Minecraft's EntityDataSerializers: only what the mod uses.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
