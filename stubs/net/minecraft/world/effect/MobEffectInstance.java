// Stand-in for Minecraft's MobEffectInstance: only what the mod uses.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
