// Stand-in for mineminenomi's ClimbOutOfHoleGoal: climbs a body out of a pit; plain in the stand-in, it never starts.
package xyz.pixelatedw.mineminenomi.entities.ai.goals;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class ClimbOutOfHoleGoal extends Goal {
    private final Mob mob;

    public ClimbOutOfHoleGoal(Mob mob) {
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        // Always false here, so this stub never starts, unlike mineminenomi's goal.
        return false;
    }
}
