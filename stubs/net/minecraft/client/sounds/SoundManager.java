// Stand-in for Minecraft's SoundManager: remembers what was played; no sound is heard.
package net.minecraft.client.sounds;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final Set<SoundInstance> playing = Collections.newSetFromMap(new IdentityHashMap<>());

    /** play */
    public void m_120367_(SoundInstance sound) {
        // Unlike Minecraft, nothing here ticks tickable sounds.
        this.playing.add(sound);
    }

    /** isActive: played, and not stopped since. */
    public boolean m_120403_(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance tickable && tickable.m_7801_()) {
            this.playing.remove(sound);
        }
        return this.playing.contains(sound);
    }
}
