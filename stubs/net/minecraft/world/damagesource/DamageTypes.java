// Stand-in for Minecraft's DamageTypes: only what the mod uses.
package net.minecraft.world.damagesource;

public class DamageTypes {
}
