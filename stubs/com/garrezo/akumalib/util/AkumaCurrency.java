// Stand-in for akumalib's AkumaCurrency: a player's purses, kept in mineminenomi's entity stats.
package com.garrezo.akumalib.util;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import xyz.pixelatedw.mineminenomi.api.enums.Currency;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.IEntityStats;

public final class AkumaCurrency {
    /** The most a purse holds. */
    public static final long CAP = 999_999_999L;

    private AkumaCurrency() {
    }

    /** The balance in that currency, as the stats hold it. */
    public static long get(Player player, Currency currency) {
        return EntityStatsCapability.get(player).map(stats -> balance(stats, currency)).orElse(0L);
    }

    /** How much more the purse can take before it is full. */
    public static long getRoom(ServerPlayer player, Currency currency) {
        return Math.max(0L, CAP - get(player, currency));
    }

    /** Adds the amount; false, and nothing changed, when it is negative or would overfill the purse. */
    public static boolean give(ServerPlayer player, Currency currency, long amount) {
        if (amount < 0L || amount > getRoom(player, currency)) {
            return false;
        }
        EntityStatsCapability.get(player).ifPresent(stats -> set(stats, currency, balance(stats, currency) + amount));
        return true;
    }

    /** Takes the amount; false, and nothing changed, when it is negative or more than the balance. */
    public static boolean take(ServerPlayer player, Currency currency, long amount) {
        if (amount < 0L || amount > get(player, currency)) {
            return false;
        }
        EntityStatsCapability.get(player).ifPresent(stats -> set(stats, currency, balance(stats, currency) - amount));
        return true;
    }

    private static long balance(IEntityStats stats, Currency currency) {
        return currency == Currency.EXTOL ? stats.getExtol() : stats.getBelly();
    }

    private static void set(IEntityStats stats, Currency currency, long value) {
        if (currency == Currency.EXTOL) {
            stats.setExtol(value);
        } else {
            stats.setBelly(value);
        }
    }
}
