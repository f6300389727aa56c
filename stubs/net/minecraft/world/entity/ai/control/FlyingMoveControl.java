// Stand-in for Minecraft's FlyingMoveControl: the move control of flying mobs.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    /**
     * tick: a wanted position takes the flyer there on all three axes, with no gravity, turning
     * it towards the point and its pitch by at most maxTurn a tick, at the speed asked times its
     * flying speed (its movement speed on the ground). With none it stops, and falls again unless
     * it hovers in place.
     */
    @Override
    public void m_8126_() {
        if (!wanted) {
            if (!hoversInPlace) f_24974_.m_20242_(false);
            f_24974_.m_21567_(0.0F);
            f_24974_.m_21564_(0.0F);
            return;
        }
        wanted = false;
        f_24974_.m_20242_(true);
        double dx = f_24975_ - f_24974_.m_20185_();
        double dy = f_24976_ - f_24974_.m_20186_();
        double dz = f_24977_ - f_24974_.m_20189_();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
            f_24974_.m_21567_(0.0F);
            f_24974_.m_21564_(0.0F);
            return;
        }
        // Turns at once; the game turns at most 90 degrees a tick.
        f_24974_.m_146922_((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F);
        float speed = (float) (f_24978_ * f_24974_.m_21133_(f_24974_.m_20096_() ? Attributes.f_22279_ : Attributes.f_22280_));
        f_24974_.m_7910_(speed);
        f_24974_.m_21564_(speed);
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (Math.abs(dy) > 1.0E-5 || horizontal > 1.0E-5) {
            float pitch = (float) -(Math.atan2(dy, horizontal) * (180.0 / Math.PI));
            float turn = Mth.m_14036_(Mth.m_14177_(pitch - f_24974_.m_146909_()), -maxTurn, maxTurn);
            f_24974_.m_146926_(f_24974_.m_146909_() + turn);
            f_24974_.m_21567_(dy > 0.0 ? speed : -speed);
        }
    }
}
