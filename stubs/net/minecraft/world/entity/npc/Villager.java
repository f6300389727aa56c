// Stand-in for Minecraft's Villager: a plain villager (no trades or brain here).
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Villager extends AgeableMob {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    @Nullable
    @Override
    public Villager m_142606_(ServerLevel level, AgeableMob partner) {
        // Unlike Minecraft, the child takes no villager type from its parents or the biome.
        return EntityType.f_20492_.m_20615_(level);
    }
}
