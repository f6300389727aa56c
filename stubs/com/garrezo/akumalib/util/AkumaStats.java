// Stand-in for akumalib's AkumaStats: reads a player's mineminenomi stats.
package com.garrezo.akumalib.util;

import net.minecraft.world.entity.player.Player;

import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.IEntityStats;

public final class AkumaStats {
    private AkumaStats() {
    }

    public static double getDoriki(Player player) {
        return EntityStatsCapability.get(player).map(IEntityStats::getDoriki).orElse(0.0);
    }
}
