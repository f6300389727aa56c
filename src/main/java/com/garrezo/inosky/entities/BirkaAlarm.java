package com.garrezo.inosky.entities;

import com.garrezo.inosky.structures.BirkanHomePiece;
import com.garrezo.inosky.worldgen.SkyStructureData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Raises the Birkan guards nearby against a player who hurts a Birkan, opens a chest or
 * breaks a block inside a Birka town, and records the town's grudge against that player.
 */
@Mod.EventBusSubscriber(modid = "inosky")
public final class BirkaAlarm {
    public static final double RADIUS = 48.0D;

    private BirkaAlarm() {}

    /** A Birkan never takes another Birkan's blow. */
    @SubscribeEvent
    public static void aBirkansStrayBlow(LivingAttackEvent event) {
        Entity from = event.getSource().m_7639_();
        // Checking from != entity leaves a Birkan's damage to itself uncancelled.
        if (event.getEntity() instanceof Birkan && from instanceof Birkan && from != event.getEntity())
            event.setCanceled(true);
    }

    /** A player hurting a Birkan alerts the guards around it. */
    @SubscribeEvent
    public static void aBirkanIsHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Birkan) || !(event.getEntity().m_9236_() instanceof ServerLevel lvl)) return;
        // The alarm is raised only when the damage source's entity is a player.
        if (event.getSource().m_7639_() instanceof Player player)
            alarm(lvl, player, event.getEntity().m_20183_());
    }

    /** Opening a container inside a town alerts the guards. */
    @SubscribeEvent
    public static void aTownsChestIsOpened(PlayerInteractEvent.RightClickBlock event) {
        // Only block entities that are containers count, and only inside a town.
        if (event.getLevel() instanceof ServerLevel lvl
                && lvl.m_7702_(event.getPos()) instanceof Container && inATown(lvl, event.getPos()))
            alarm(lvl, event.getEntity(), event.getPos());
    }

    @SubscribeEvent
    public static void aTownsBlockIsBroken(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel lvl && inATown(lvl, event.getPos()))
            alarm(lvl, event.getPlayer(), event.getPos());
    }

    /** Whether `pos` lies inside a home piece of a Birka town. */
    public static boolean inATown(ServerLevel lvl, BlockPos pos) {
        Structure s = lvl.m_9598_().m_175515_(Registries.f_256944_)
                .m_6246_(SkyStructureData.BIRKA_TOWN);
        // If the structure isn't in the registry, no position counts as part of a town.
        if (s == null) return false;
        // The position must belong to a home piece of the structure start found there. Other
        // pieces, and space between homes, don't count.
        for (StructurePiece piece : lvl.m_215010_().m_220524_(pos, s).m_73602_())
            if (piece instanceof BirkanHomePiece home && home.owns(pos)) return true;
        return false;
    }

    /** Every guard within RADIUS turns on the player; unless the player is in creative or
     *  spectator mode, the town holds a grudge. Returns the number of guards alerted. */
    public static int alarm(ServerLevel lvl, Player attacker, BlockPos struckAt) {
        // The search area is the block expanded by 48 on every side, which makes a cube and not a
        // sphere.
        List<BirkanGuardEntity> near = lvl.m_45976_(BirkanGuardEntity.class,
                new AABB(struckAt).m_82400_(RADIUS));
        for (BirkanGuardEntity g : near) g.swearVengeance(attacker);
        // Guards are turned even against creative or spectator players; only the grudge is
        // skipped.
        if (attacker.m_7500_() || attacker.m_5833_()) return near.size();
        // The grudge is recorded against the town found at the struck position, keyed by the
        // player's UUID.
        BirkaGrudges.of(lvl).hold(BirkaGrudges.townAt(lvl, struckAt), attacker.m_20148_());
        return near.size();
    }
}
