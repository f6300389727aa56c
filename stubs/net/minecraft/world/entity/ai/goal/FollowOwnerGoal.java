// Stand-in for Minecraft's FollowOwnerGoal: a tame animal heads for its owner when far off.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

import org.jetbrains.annotations.Nullable;

public class FollowOwnerGoal extends Goal {
    private final TamableAnimal tamable;
    @Nullable
    private LivingEntity owner;
    private final double speedModifier;
    private final float stopDistance;
    private final float startDistance;
    private final boolean canFly;

    public FollowOwnerGoal(TamableAnimal tamable, double speedModifier, float startDistance, float stopDistance, boolean canFly) {
        this.tamable = tamable;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.canFly = canFly;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity found = tamable.m_269323_();
        if (found == null || found.m_5833_() || tamable.m_21827_()
                || tamable.m_20280_(found) < startDistance * startDistance) {
            return false;
        }
        this.owner = found;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return owner != null && !tamable.m_21573_().m_26571_() && !tamable.m_21827_()
                && tamable.m_20280_(owner) > stopDistance * stopDistance;
    }

    /**
     * The path is set once here and nothing is ticked. Minecraft repaths the pet now and then and
     * teleports it near the owner once it is twelve blocks away.
     */
    @Override
    public void m_8056_() {
        if (owner != null) {
            tamable.m_21573_().m_5624_(owner, speedModifier);
        }
    }

    @Override
    public void m_8041_() {
        owner = null;
        tamable.m_21573_().m_26573_();
    }
}
