// Stand-in for Minecraft's SoundInstance: only what the mod uses.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
