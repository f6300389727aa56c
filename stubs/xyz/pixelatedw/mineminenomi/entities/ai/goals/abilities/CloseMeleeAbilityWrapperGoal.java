// Stand-in for mineminenomi's CloseMeleeAbilityWrapperGoal: uses an ability of the mob's; plain in the stand-in, it never starts.
package xyz.pixelatedw.mineminenomi.entities.ai.goals.abilities;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

public class CloseMeleeAbilityWrapperGoal extends Goal {
    private final Mob mob;
    private final AbilityCore<?> ability;

    public CloseMeleeAbilityWrapperGoal(Mob mob, AbilityCore<?> ability) {
        this.mob = mob;
        this.ability = ability;
    }

    @Override
    public boolean m_8036_() {
        // Always false here, so this stub never starts, unlike mineminenomi's goal.
        return false;
    }
}
