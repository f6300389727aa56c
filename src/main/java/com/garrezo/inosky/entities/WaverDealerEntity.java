/*
 * Ties one merchant type to a single trade table location under the inosky namespace, returned
 * unchanged on every call for the base merchant to use.
 */
package com.garrezo.inosky.entities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WaverDealerEntity extends SkypieanMerchantEntity {
    public static final ResourceLocation TRADES = new ResourceLocation("inosky", "entities/trader/waver_dealer");

    public WaverDealerEntity(EntityType<? extends WaverDealerEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public ResourceLocation getTradeTable() {
        return TRADES;
    }
}
