// Stand-in for Minecraft's EntityAnchorArgument: only what the mod uses.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
}
