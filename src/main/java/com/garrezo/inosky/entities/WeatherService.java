package com.garrezo.inosky.entities;

import com.garrezo.akumalib.util.AkumaCurrency;

import java.util.Locale;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import xyz.pixelatedw.mineminenomi.api.enums.Currency;

/** The weather's rate card and the one act of selling it. */
public final class WeatherService {

	/** Ticks a vendor rests after a sale (one in-game day). */
	public static final long COOLDOWN = 24000L;

	/** What one sale does to the weather, and its price. */
	public enum Kind {
		/**
		 * Prices are in extol and durations are in ticks; a costlier kind lasts a shorter time.
		 */
		CLEAR(1_000_000, 18000),
		RAIN(1_500_000, 12000),
		THUNDER(3_000_000, 6000);

		private final long price;
		private final int duration;

		Kind(long price, int duration) {
			this.price = price;
			this.duration = duration;
		}

		public long price() {
			return this.price;
		}

		public int duration() {
			return this.duration;
		}

		/** Lower-case name of the kind. */
		public String key() {
			return this.name().toLowerCase(Locale.ROOT);
		}
	}

	/** The cash register a sale charges. */
	@FunctionalInterface
	public interface Purse {

		/** Charges the given amount of extol; false when the charge fails. */
		boolean take(long extol);
	}

	public enum Result {
		SOLD, TOO_FAR, NOT_READY, TOO_POOR
	}

	private WeatherService() {}

	/**
	 * Sells weather to a player within reach of the vendor, paid in extol.
	 */
	public static Result sell(ServerPlayer player, WeatherVendorEntity vendor, Kind kind) {
		// One block beyond the player's reach absorbs small gaps in position between client and
		// server.
		return sell(player, player.getEntityReach() + 1.0D, vendor, kind,
				extol -> AkumaCurrency.take(player, Currency.EXTOL, extol));
	}

	/** {@link #sell} with the reach and the payment given explicitly. */
	public static Result sell(Entity buyer, double reach, WeatherVendorEntity vendor, Kind kind, Purse purse) {
		// A dead vendor, a different level or more than reach blocks away all give TOO_FAR;
		// squared distances are compared so no square root is needed.
		if (!vendor.m_6084_() || vendor.m_9236_() != buyer.m_9236_()
				|| vendor.m_20280_(buyer) > reach * reach) {
			return Result.TOO_FAR;
		}

		MinecraftServer server = vendor.m_20194_();
		// Without a server there is no overworld to change, and that case is reported as TOO_FAR
		// too.
		if (server == null) {
			return Result.TOO_FAR;
		}

		long now = vendor.m_9236_().m_46467_();
		// The cooldown is checked before any payment is taken.
		if (!vendor.ready(now)) {
			return Result.NOT_READY;
		}
		// Payment is taken before the weather changes.
		if (!purse.take(kind.price())) {
			return Result.TOO_POOR;
		}
		// Weather is always set in the overworld.
		ServerLevel level = server.m_129783_();
		switch (kind) {
			// Clear weather takes the clear duration with zero rain time; rain and thunder put
			// their duration in the rain slot and set thunder only for THUNDER.
			case CLEAR -> level.m_8606_(kind.duration(), 0, false, false);
			case RAIN -> level.m_8606_(0, kind.duration(), true, false);
			case THUNDER -> level.m_8606_(0, kind.duration(), true, true);
			default -> { }
		}
		// The cooldown starts from the same tick that was checked above.
		vendor.sold(now);
		return Result.SOLD;
	}
}
