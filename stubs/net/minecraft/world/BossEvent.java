// Stand-in for Minecraft's BossEvent: only what the mod uses.
package net.minecraft.world;

public class BossEvent {
}
