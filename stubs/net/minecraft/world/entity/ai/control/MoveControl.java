// Stand-in for Minecraft's MoveControl: keeps where a mob wants to go and walks it straight there.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    /** Whether a wanted position waits for the next tick (the game's MOVE_TO operation). */
    protected boolean wanted;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speed) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        this.wanted = true;
    }

    /**
     * tick: a wanted position turns the mob towards it and walks it forward at the speed asked
     * (times its movement speed); with none the mob stops walking.
     */
    public void m_8126_() {
        if (!wanted) {
            f_24974_.m_21564_(0.0F);
            return;
        }
        wanted = false;
        double dx = f_24975_ - f_24974_.m_20185_();
        double dz = f_24977_ - f_24974_.m_20189_();
        if (dx * dx + dz * dz < 2.5E-7) {
            f_24974_.m_21564_(0.0F);
            return;
        }
        // Snaps yaw and ignores height; the game turns at most 90 degrees a tick and jumps up
        // steps.
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        f_24974_.m_146922_(yaw);
        float speed = (float) (f_24978_ * f_24974_.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_));
        f_24974_.m_7910_(speed);
        f_24974_.m_21564_(speed);
    }
}
