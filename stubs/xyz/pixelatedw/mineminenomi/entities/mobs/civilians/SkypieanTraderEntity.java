// Stand-in for mineminenomi's SkypieanTraderEntity: a trader of the sky, a civilian.
package xyz.pixelatedw.mineminenomi.entities.mobs.civilians;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.api.helpers.MobsHelper;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.entities.mobs.TraderEntity;
import xyz.pixelatedw.mineminenomi.init.ModFactions;

public abstract class SkypieanTraderEntity extends TraderEntity {
    protected SkypieanTraderEntity(EntityType<? extends SkypieanTraderEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        EntityStatsCapability.get(this).ifPresent(stats -> stats.setFaction(ModFactions.CIVILIAN.get()));
        MobsHelper.addBasicNPCGoals(this);
    }
}
