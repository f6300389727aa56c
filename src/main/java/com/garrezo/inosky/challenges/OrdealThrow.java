package com.garrezo.inosky.challenges;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Throws a living target, scaled down by its knockback resistance.
 */
public final class OrdealThrow {
	private OrdealThrow() { }

	/**
	 * @param before the motion a player is left with on the server after the throw is sent
	 * @param way    the horizontal direction of the throw
	 * @param speed  horizontal speed along {@code way}
	 * @param lift   vertical speed
	 */
	public static void fling(LivingEntity target, Vec3 before, Vec3 way, double speed, double lift) {
		// Knockback resistance of 1 or more leaves nothing; the result never goes negative.
		double kept = Math.max(0, 1.0 - target.m_21133_(Attributes.f_22278_));
		target.m_20256_(new Vec3(way.f_82479_ * speed, lift, way.f_82481_ * speed).m_82490_(kept));

		if (target instanceof ServerPlayer player) {
			// The client moves players, so the motion is sent to it directly.
			player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
			// Clearing the flag stops the server resending its own motion over the one just sent.
			player.f_19864_ = false;
			// The server copy is reset after the packet is built, so only the client gets the
			// throw.
			player.m_20256_(before);
		} else {
			// Non-players are marked so the new motion is synced to clients on the next tick.
			target.f_19812_ = true;
			target.f_19864_ = true;
		}
	}
}
