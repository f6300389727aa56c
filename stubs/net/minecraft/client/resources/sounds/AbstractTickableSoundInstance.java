// Stand-in for Minecraft's AbstractTickableSoundInstance: only what the mod uses.
package net.minecraft.client.resources.sounds;

public class AbstractTickableSoundInstance {
}
