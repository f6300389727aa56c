// Stand-in for mineminenomi's ArtOfWeatherTrainerEntity: a civilian of the sky who teaches the Art of Weather.
package xyz.pixelatedw.mineminenomi.entities.mobs.civilians;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.init.ModFightingStyles;

public class ArtOfWeatherTrainerEntity extends SkypieanCivilianEntity {
    public ArtOfWeatherTrainerEntity(EntityType<? extends ArtOfWeatherTrainerEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        EntityStatsCapability.get(this).ifPresent(stats -> stats.setFightingStyle(ModFightingStyles.ART_OF_WEATHER.get()));
    }
}
