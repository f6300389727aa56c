// Stand-in for Minecraft's LookControl: turns a mob's head toward what it wants to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_;
    private boolean lookAtCooldown;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    /** setLookAt */
    public void m_24960_(Entity entity, float yawSpeed, float pitchSpeed) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yawSpeed, pitchSpeed);
    }

    /** setLookAt */
    public void m_24950_(double x, double y, double z, float yawSpeed, float pitchSpeed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.lookAtCooldown = true;
    }

    /** tick: the head and pitch face the wanted point */
    public void m_8128_() {
        if (!lookAtCooldown) {
            return;
        }
        lookAtCooldown = false;
        double dx = wantedX - f_24937_.m_20185_();
        double dy = wantedY - f_24937_.m_20188_();
        double dz = wantedZ - f_24937_.m_20189_();
        double flat = Math.sqrt(dx * dx + dz * dz);
        // The head snaps straight to the point here and the speeds are ignored, while Minecraft
        // turns it by at most those speeds each tick.
        f_24937_.m_5616_((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F);
        f_24937_.m_146926_((float) -(Math.atan2(dy, flat) * (180.0 / Math.PI)));
    }
}
