// Stand-in for Minecraft's RequirementsStrategy: only what the mod uses.
package net.minecraft.advancements;

public class RequirementsStrategy {
}
