// Stand-in for Minecraft's Goal: one thing a mob may do, with the controls it takes.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse */
    public abstract boolean m_8036_();

    /** canContinueToUse */
    public boolean m_8045_() {
        return m_8036_();
    }

    /** isInterruptable */
    public boolean m_6767_() {
        return true;
    }

    /** start */
    public void m_8056_() {
    }

    /** stop */
    public void m_8041_() {
    }

    /** requiresUpdateEveryTick */
    public boolean m_183429_() {
        return false;
    }

    /** tick */
    public void m_8037_() {
    }

    /** setFlags */
    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    /** getFlags */
    public EnumSet<Flag> m_7684_() {
        return flags;
    }

    /** adjustedTickDelay: goals tick every tick here, so the delay stays */
    protected int m_183277_(int ticks) {
        return ticks;
    }

    /** reducedTickDelay: the game halves delays for goals ticked every other tick */
    protected static int m_186073_(int ticks) {
        return positiveCeilDiv(ticks, 2);
    }

    private static int positiveCeilDiv(int value, int divisor) {
        return -Math.floorDiv(-value, divisor);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }
}
