// Stand-in for Minecraft's LevelTickAccess: the scheduled ticks of one kind (blocks or fluids) in a level.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public interface LevelTickAccess<T> {
    /** Schedules a tick of the type at the position, delay ticks from now. */
    void schedule(BlockPos pos, T type, int delay);

    /** hasScheduledTick */
    boolean m_183582_(BlockPos pos, T type);
}
