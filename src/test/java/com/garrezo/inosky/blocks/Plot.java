package com.garrezo.inosky.blocks;

import com.garrezo.inosky.Spot;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/** What only the block tests need of a {@link Spot}: players who only use things, and the sounds heard. */
final class Plot {
    /**
     * Holds static helpers only.
     */
    private Plot() {
    }

    /** A survival fake player of its own, standing at the point; not added to the level, so nothing ticks or finds him. */
    static ServerPlayer unjoinedPlayer(Spot spot, Vec3 at) {
        // A new random UUID on each call keeps two players in one test from being the same cached
        // fake player.
        ServerPlayer player = FakePlayerFactory.get(spot.level, new GameProfile(UUID.randomUUID(), "plotter"));
        player.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        return player;
    }

    /** The sounds the spot's level plays near its middle while the action runs. */
    static List<SoundEvent> heard(Spot spot, Runnable action) {
        List<SoundEvent> heard = new ArrayList<>();
        Consumer<PlayLevelSoundEvent.AtPosition> ear = event -> {
            // Only sounds in this spot's level, within 32 blocks of the middle block's centre, are
            // kept.
            if (event.getLevel() == spot.level && event.getPosition().m_82554_(Vec3.m_82512_(spot.middle)) < 32) {
                heard.add(event.getSound().m_203334_());
            }
        };
        // The listener is removed by the same reference in the finally, so a throwing action does
        // not leave it on the bus.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayLevelSoundEvent.AtPosition.class, ear);
        try {
            action.run();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(ear);
        }
        return heard;
    }
}
