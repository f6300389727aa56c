// Stand-in for Minecraft's MobEffectInstance: an effect with its duration, amplifier and flags.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier */
    public int m_19564_() {
        return amplifier;
    }

    /** isVisible */
    public boolean m_19572_() {
        return visible;
    }

    /** showIcon */
    public boolean m_19575_() {
        return showIcon;
    }

    /** tick: applies the effect when due and counts down; false when it has run out */
    public boolean m_19552_(LivingEntity entity, Runnable onExpire) {
        // Unlike the game, a duration of -1 is not infinite but spent, and onExpire is never run.
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            --duration;
        }
        return duration > 0;
    }

    /** getDescriptionId */
    public String m_19576_() {
        return effect.m_19481_();
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // The game also orders by ambience and the effect; here only duration counts.
        return Integer.compare(duration, other.duration);
    }

    @Override
    public String toString() {
        // The game also notes hidden particles or icon.
        return m_19576_() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
    }
}
