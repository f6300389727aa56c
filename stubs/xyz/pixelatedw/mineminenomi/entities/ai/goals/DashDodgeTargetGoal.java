// Stand-in for mineminenomi's DashDodgeTargetGoal: dashes aside from a target's blow; plain in the stand-in, it never starts.
package xyz.pixelatedw.mineminenomi.entities.ai.goals;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class DashDodgeTargetGoal extends Goal {
    private final Mob mob;

    public DashDodgeTargetGoal(Mob mob, float cooldown, float speed) {
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        // Always false here, so this stub never starts, unlike mineminenomi's goal.
        return false;
    }
}
