/*
 * Ordeal challenges whose completion opens the Enel challenge once Satori, Shura, Gedatsu and Ohm
 * are all complete. Both a completion change and each login run openEnel, which works only on the
 * server and edits the player's challenge capability.
 */
package com.garrezo.inosky.challenges;

import com.garrezo.inosky.init.SkyChallenges;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import xyz.pixelatedw.mineminenomi.api.challenges.Challenge;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.data.entity.challenge.ChallengeCapability;

/**
 * A priest's Ordeal. Completing all four of them opens the Enel challenge.
 */
@Mod.EventBusSubscriber(modid = "inosky")
public class OrdealChallenge extends Challenge {
	public static final String ENEL_OPENS = "challenge.inosky.enel.opens";

	public OrdealChallenge(ChallengeCore<?> core) {
		super(core);
	}

	@Override
	public void setComplete(Player player, boolean complete) {
		super.setComplete(player, complete);

		// Runs even when complete is false, and then it does nothing unless all four are already
		// done.
		openEnel(player);
	}

	/**
	 * Checks again on login, so a player who already finished the four priests still gets Enel.
	 */
	@SubscribeEvent
	public static void cameIn(PlayerEvent.PlayerLoggedInEvent event) {
		openEnel(event.getEntity());
	}

	public static boolean openEnel(Player player) {
		// Returns false on the client, so the capability changes only on the server.
		if (player.m_9236_().f_46443_) return false;
		return ChallengeCapability.get(player).map(data -> {
			for (var priest : List.of(SkyChallenges.SATORI, SkyChallenges.SHURA, SkyChallenges.GEDATSU, SkyChallenges.OHM)) {
				if (!data.isChallengeCompleted(priest.get())) return false;
			}
			// The hasChallenge check stops later logins from adding Enel or announcing it twice.
			// The message goes out only when addChallenge reports success.
			if (!data.hasChallenge(SkyChallenges.ENEL.get()) && data.addChallenge(SkyChallenges.ENEL.get())) {
				player.m_5661_(Component.m_237115_(ENEL_OPENS), false);
				return true;
			}
			// A player without the capability also gets false.
			return false;
		}).orElse(false);
	}
}
