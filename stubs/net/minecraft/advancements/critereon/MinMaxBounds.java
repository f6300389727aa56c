// Stand-in for Minecraft's MinMaxBounds: only what the mod uses.
package net.minecraft.advancements.critereon;

public class MinMaxBounds {
}
