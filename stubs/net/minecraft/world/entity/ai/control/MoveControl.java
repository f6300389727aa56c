// Stand-in for Minecraft's MoveControl: keeps where a mob wants to go (it does not walk it there).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    private boolean wanted;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    /** hasWanted */
    public boolean m_24995_() {
        return wanted;
    }

    /** getSpeedModifier */
    public double m_24999_() {
        return f_24978_;
    }

    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speed) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        this.wanted = true;
    }

    /** tick */
    public void m_8126_() {
    }

    /** getWantedX */
    public double m_25000_() {
        return f_24975_;
    }

    /** getWantedY */
    public double m_25001_() {
        return f_24976_;
    }

    /** getWantedZ */
    public double m_25002_() {
        return f_24977_;
    }
}
