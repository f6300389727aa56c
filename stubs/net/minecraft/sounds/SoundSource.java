// Stand-in for Minecraft's SoundSource: the volume groups a sound plays in.
package net.minecraft.sounds;

/**
 * Minecraft also has master, music, records, weather and voice.
 */
public enum SoundSource {
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    AMBIENT
}
