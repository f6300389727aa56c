// Stand-in for Forge's PlayLevelSoundEvent: posted when a level plays a sound, before it is sent to the players near.
package net.minecraftforge.event;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;

@Cancelable
public abstract class PlayLevelSoundEvent extends Event {
    private final Level level;
    @Nullable
    private final Holder<SoundEvent> sound;

    /**
     * This drops source, volume and pitch. Forge keeps them and offers getters and setters.
     */
    protected PlayLevelSoundEvent(Level level, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        this.level = level;
        this.sound = sound;
    }

    public Level getLevel() {
        return level;
    }

    @Nullable
    public Holder<SoundEvent> getSound() {
        return sound;
    }

    /** A sound played at a point of the level. */
    public static class AtPosition extends PlayLevelSoundEvent {
        private final Vec3 position;

        public AtPosition(Level level, Vec3 position, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
            super(level, sound, source, volume, pitch);
            this.position = position;
        }

        public Vec3 getPosition() {
            return position;
        }
    }
}
