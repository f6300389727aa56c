// Stand-in for Minecraft's Tiers: only what the mod uses.
package net.minecraft.world.item;

public enum Tiers implements Tier {
}
