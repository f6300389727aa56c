/*
 * Sends things that drop below the configured height in the Skypiea dimension to the overworld at
 * y 250, straight below where they were. Living arrivals get slow falling. Living entities are
 * checked on their own tick, and boats are collected on each Skypiea level tick. A boat that
 * arrives without a balloon octopus is tracked in UNPREPARED with its arrival height.
 * landUnprepared then watches it until it lands, hurts the riders by the height fallen, and breaks
 * the boat. Two login handlers try to put a player back into a shared boat they left mid-air on
 * logout.
 */
package com.garrezo.inosky.events;

import com.garrezo.akumalib.worldgen.AkumaDimensionTravel;
import com.garrezo.inosky.compat.ValkyrienSkiesCompat;
import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.entities.BalloonOctopusEntity;
import com.garrezo.inosky.entities.SkyMountBirdEntity;
import com.garrezo.inosky.worldgen.SkyDimensions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Falling below the Skypiea dimension sends entities and boats back to the
 * overworld. Boats arriving without a balloon fall unprepared and land hard,
 * hurting whoever is aboard.
 */
@Mod.EventBusSubscriber(modid = "inosky")
public final class SkyFallHandler {

    /**
     * Overworld arrival height. It is separate from SkyConfig.returnY, the Skypiea threshold that
     * starts the trip.
     */
    private static final int RETURN_Y = 250;
    /**
     * 600 ticks of slow falling for living arrivals.
     */
    private static final int SLOW_FALLING_TICKS = 600;
    /**
     * Damage per block fallen: a 40-block fall deals 20.
     */
    public static final float HARD_LANDING_A_BLOCK = 0.5F;
    public static final ResourceKey<DamageType> HARD_LANDING = ResourceKey.m_135785_(Registries.f_268580_,
        new ResourceLocation("inosky", "hard_landing"));

    /** Damages a living entity for a fall of more than three blocks. */
    public static void hardLanding(Entity body, double fell) {
        // Falls of 3 blocks or less deal nothing. The damage type is fetched by the HARD_LANDING
        // key from the level's registry.
        if (body instanceof LivingEntity living && fell > 3.0) {
            living.m_6469_(new DamageSource(living.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(HARD_LANDING)),
                (float) fell * HARD_LANDING_A_BLOCK);
        }
    }

    // Boats falling without a balloon, with the height they started falling from.
    private static final Map<UUID, Double> UNPREPARED = new HashMap<>();

    private SkyFallHandler() {
    }

    /**
     * One-argument form: tests whether the boat is tracked.
     */
    public static boolean fallsUnprepared(Boat boat) {
        return UNPREPARED.containsKey(boat.m_20148_());
    }

    /**
     * Two-argument form: starts tracking, replacing any earlier start height for the same boat.
     */
    public static void fallsUnprepared(Boat boat, double from) {
        UNPREPARED.put(boat.m_20148_(), from);
    }

    private static void landUnprepared(ServerLevel level) {
        // Returns early so the loop costs nothing when no boat is being tracked.
        if (UNPREPARED.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, Double>> falling = UNPREPARED.entrySet().iterator();
        while (falling.hasNext()) {
            Map.Entry<UUID, Double> one = falling.next();
            // Not in this level. The entry is kept while any level still holds that UUID, because
            // every level runs this loop and the one holding the boat will handle it.
            if (!(level.m_8791_(one.getKey()) instanceof Boat boat)) {
                boolean somewhere = false;
                for (ServerLevel other : level.m_7654_().m_129785_()) {
                    somewhere |= other.m_8791_(one.getKey()) != null;
                }
                if (!somewhere) {
                    falling.remove(); // gone from every level
                }
                continue;
            }
            if (!boat.m_6084_() || BalloonOctopusEntity.of(level, boat) != null) {
                falling.remove(); // dead, or carried by a balloon
                continue;
            }
            boat.m_183634_();
            if (!boat.m_20069_() && !boat.isInFluidType() && !boat.m_20096_()) {
                continue; // still falling
            }
            falling.remove();
            // Height fallen is start minus current y. Arriving at 250 and landing at 70 gives 180,
            // so each living rider takes 90 damage and the boat is broken.
            double fell = one.getValue() - boat.m_20186_();
            // Riders are copied first, so the loop is unaffected if the damage changes who is
            // aboard.
            for (Entity aboard : List.copyOf(boat.m_20197_())) {
                hardLanding(aboard, fell);
            }
            // Same 3-block threshold as hardLanding, so the boat breaks exactly when its riders
            // would be hurt.
            if (fell > 3.0) {
                boat.m_6469_(level.m_269111_().m_269264_(), 1000F); // the boat breaks
            }
        }
    }

    // Boats a player logged out of mid-air with other riders aboard, by player.
    private static final Map<UUID, UUID> OCTOPUS_BOATS = new HashMap<>();

    @SubscribeEvent
    public static void leftAnOctopusBoat(PlayerEvent.PlayerLoggedOutEvent event) {
        // Recorded only for a boat with at least one other passenger, not on ground or in water,
        // and not already tracked as falling unprepared.
        if (event.getEntity().m_20202_() instanceof Boat boat && boat.m_20197_().size() > 1
            && !boat.m_20096_() && !boat.m_20069_() && !SkyFallHandler.fallsUnprepared(boat)) {
            OCTOPUS_BOATS.put(event.getEntity().m_20148_(), boat.m_20148_());
        }
    }

    @SubscribeEvent
    public static void backToAnOctopusBoat(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        // Removed on login, so each record is used once, whether or not getting back aboard works.
        UUID id = OCTOPUS_BOATS.remove(player.m_20148_());
        if (id == null || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Rejoins only a live boat with room, within 64 blocks; the squared distance is compared
        // with 64*64 = 4096.
        if (level.m_8791_(id) instanceof Boat boat && boat.m_6084_()
            && boat.m_20197_().size() < 2 && boat.m_20280_(player) < 64 * 64
            && player.m_7998_(boat, true)) {
            return; // back aboard
        }
        // Could not get back aboard and nothing to stand on just below: fall slowly.
        if (level.m_45756_(player, player.m_20191_().m_82363_(0, -4, 0))) {
            // 1200 ticks, twice SLOW_FALLING_TICKS.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 1200, 0, false, false));
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (hasFallenOut(entity)) {
            sendHome(entity);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Acts only at the end phase on server levels. landUnprepared runs for every level, since
        // a returned boat is no longer in Skypiea.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        landUnprepared(level);
        if (!level.m_46472_().equals(SkyDimensions.SKYPIEA_LEVEL)) {
            return;
        }
        for (Boat boat : fallenBoats(level)) {
            sendHome(boat);
        }
    }

    public static List<? extends Boat> fallenBoats(ServerLevel sky) {
        // The threshold is read from config on each call.
        double threshold = SkyConfig.returnY();
        return sky.m_143280_(EntityTypeTest.m_156916_(Boat.class),
            boat -> boat.m_6084_() && !boat.m_20159_() && boat.m_20186_() < threshold);
    }

    private static boolean hasFallenOut(Entity entity) {
        Level level = entity.m_9236_();
        // Entities aboard a ship, as reported by ValkyrienSkiesCompat, are exempt.
        return level instanceof ServerLevel
            && level.m_46472_().equals(SkyDimensions.SKYPIEA_LEVEL)
            && entity.m_20186_() < SkyConfig.returnY()
            && !entity.m_20159_()
            && !ValkyrienSkiesCompat.isAboardAShip(entity);
    }

    public static Entity sendHome(Entity entity) {
        // With no server or overworld it returns null and the entity stays where it is.
        ServerLevel overworld = entity.m_20194_() == null ? null : entity.m_20194_().m_129783_();
        if (overworld == null) {
            return null;
        }
        // Straight below where they fell, at RETURN_Y.
        BlockPos target = new BlockPos(entity.m_146903_(), RETURN_Y, entity.m_146907_());
        AkumaDimensionTravel.preload(overworld, target);

        // A sky mount lets its riders go before the trip.
        if (entity.m_20201_() instanceof SkyMountBirdEntity bird) {
            bird.letRidersGo();
        }

        // A boat carried by a balloon octopus keeps a balloon in the overworld.
        BalloonOctopusEntity octopus = entity instanceof Boat boat && entity.m_9236_() instanceof ServerLevel sky
            ? BalloonOctopusEntity.of(sky, boat) : null;

        Entity arrived = AkumaDimensionTravel.send(entity, overworld, target, Vec3.f_82478_);

        if (octopus != null && arrived instanceof Boat landed) {
            // A balloon boat is never added to UNPREPARED, so its riders take no hard-landing
            // damage.
            octopus.m_146870_();
            BalloonOctopusEntity.hold(landed, true);
        } else if (arrived instanceof Boat landed) {
            // The arrival height becomes the fall start that landUnprepared measures from.
            fallsUnprepared(landed, landed.m_20186_()); // without a balloon it lands hard
        }

        if (arrived instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19591_, SLOW_FALLING_TICKS, 0, false, false));
        }
        // Returns whatever send produced, which later code should use in place of the argument.
        return arrived;
    }

}
