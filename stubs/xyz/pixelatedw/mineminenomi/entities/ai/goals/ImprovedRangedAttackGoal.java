// Stand-in for mineminenomi's ImprovedRangedAttackGoal: shoots at the target from range; plain in the stand-in, it never starts.
package xyz.pixelatedw.mineminenomi.entities.ai.goals;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class ImprovedRangedAttackGoal extends Goal {
    private final Mob mob;

    public ImprovedRangedAttackGoal(Mob mob, double speed, int minInterval, int maxInterval, float range) {
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        // Always false here, so this stub never starts, unlike mineminenomi's goal.
        return false;
    }
}
