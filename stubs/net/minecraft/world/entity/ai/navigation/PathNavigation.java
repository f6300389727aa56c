// Stand-in for Minecraft's PathNavigation: keeps where a mob is sent and steers it straight there; no paths are searched here.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    @Nullable
    private BlockPos targetPos;
    private double speedModifier;
    private boolean canFloat;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** moveTo: the mob is sent to the point */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.targetPos = BlockPos.m_274561_(x, y, z);
        this.speedModifier = speed;
        // Always true here; Minecraft returns false when no path to the point is found.
        return true;
    }

    /** moveTo: the mob is sent to the entity */
    public boolean m_5624_(Entity entity, double speed) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
    }

    /** getTargetPos */
    @Nullable
    public BlockPos m_26567_() {
        return targetPos;
    }

    /** isDone */
    public boolean m_26571_() {
        return targetPos == null;
    }

    /** isInProgress */
    public boolean m_26572_() {
        return targetPos != null;
    }

    /** stop */
    public void m_26573_() {
        this.targetPos = null;
    }

    /**
     * tick: the trip ends when the mob stands at the target; until then the mob's move control is
     * sent straight at it (no path is searched here).
     */
    public void m_7638_() {
        if (targetPos != null && f_26494_.m_20183_().m_123314_(targetPos, 1.0)) {
            targetPos = null;
        }
        if (targetPos != null) {
            f_26494_.m_21566_().m_6849_(targetPos.m_123341_() + 0.5, targetPos.m_123342_(), targetPos.m_123343_() + 0.5, speedModifier);
        }
    }

    /** setCanFloat */
    public void m_7008_(boolean canFloat) {
        this.canFloat = canFloat;
    }
}
