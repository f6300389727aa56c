// Stand-in for mineminenomi's ImprovedMeleeAttackGoal: the game's melee attack goal.
package xyz.pixelatedw.mineminenomi.entities.ai.goals;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

public class ImprovedMeleeAttackGoal extends MeleeAttackGoal {
    public ImprovedMeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        super(mob, speed, followingTargetEvenIfNotSeen);
    }
}
