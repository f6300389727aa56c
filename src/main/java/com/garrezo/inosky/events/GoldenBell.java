/*
 * Handles right-clicks on one kind of block high on the giant jack structure. Cheap height and
 * block checks run first. A structure lookup then confirms the block is within three blocks, on
 * both x and z, of a jack piece's foot. Ringing is limited per player through an in-memory map. It
 * awards an advancement, plays two sounds to every player within the island's radius plus 64, and
 * records peace for that island. Peace is stored as a long array of island seeds in the player's
 * PlayerPersisted tag, and atPeace reads it back for a Shandia warrior's island.
 */
package com.garrezo.inosky.events;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.entities.ShandiaWarriorEntity;
import com.garrezo.inosky.init.SkyAdvancements;
import com.garrezo.inosky.structures.GiantJackPiece;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyStructureData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The golden bell at the top of the giant jack. Ringing it sounds for everyone
 * near the island and makes peace between the player and the Shandia there.
 */
@Mod.EventBusSubscriber(modid = "inosky")
public final class GoldenBell {

    /**
     * Inclusive height band. Both the click filter and isTheBell reject blocks outside 301 to 307.
     */
    private static final int BELL_FROM = 301;
    private static final int BELL_TO = 307;
    /**
     * Largest x offset and largest z offset, each checked on its own, from a jack piece's foot.
     */
    private static final int BELL_REACH = 3;
    /**
     * Ticks of game time a player must wait between rings.
     */
    private static final int RING_COOLDOWN = 60;
    /**
     * Key of the long array of island seeds the player has made peace with.
     */
    private static final String PEACE = "InoskyBellPeace";

    /**
     * Last ring time per player UUID. It is static and in memory only, so it is shared by all
     * levels and empties when the server stops.
     */
    private static final Map<UUID, Long> LAST_RUNG = new HashMap<>();

    private GoldenBell() {
    }

    @SubscribeEvent
    public static void clicked(PlayerInteractEvent.RightClickBlock event) {
        // Only the main hand counts, so a single click is handled once.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!event.getLevel().m_8055_(event.getPos()).m_60713_(Blocks.f_50074_)
            || event.getPos().m_123342_() < BELL_FROM || event.getPos().m_123342_() > BELL_TO) {
            return;
        }
        // The server confirms the jack and rings. The client reaches the cancel below without
        // checking the structure, so on the client any such block in the band is consumed.
        if (event.getLevel() instanceof ServerLevel level && event.getEntity() instanceof ServerPlayer player) {
            if (!isTheBell(level, event.getPos())) {
                return;
            }
            ring(level, player, event.getPos());
        }
        event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
        event.setCanceled(true);
    }

    public static boolean isTheBell(ServerLevel level, BlockPos pos) {
        if (pos.m_123342_() < BELL_FROM || pos.m_123342_() > BELL_TO || !level.m_8055_(pos).m_60713_(Blocks.f_50074_)) {
            return false;
        }
        // No giant jack structure in the registry means nothing counts as the bell.
        Structure jack = level.m_9598_().m_175515_(Registries.f_256944_).m_6246_(SkyStructureData.GIANT_JACK);
        if (jack == null) {
            return false;
        }
        // Walks the pieces of the jack structure found at this position. Only a GiantJackPiece
        // whose foot is close enough qualifies.
        for (StructurePiece piece : level.m_215010_().m_220524_(pos, jack).m_73602_()) {
            if (piece instanceof GiantJackPiece stalk
                && Math.abs(pos.m_123341_() - stalk.foot().m_123341_()) <= BELL_REACH
                && Math.abs(pos.m_123343_() - stalk.foot().m_123343_()) <= BELL_REACH) {
                return true;
            }
        }
        return false;
    }

    public static void ring(ServerLevel level, ServerPlayer player, BlockPos bell) {
        long now = level.m_46467_();
        Long last = LAST_RUNG.get(player.m_20148_());
        // The cooldown holds only while now is at or after the last ring, so a clock that went
        // backwards lets the player ring at once. Example: rung at 1000, a click at 1040 is
        // ignored and a click at 1060 rings.
        if (last != null && now - last < RING_COOLDOWN && now >= last) {
            return;
        }
        LAST_RUNG.put(player.m_20148_(), now);

        SkyAdvancements.award(player, "golden_bell");

        // Everyone within the island's radius (plus a margin) hears the bell.
        AkumaCells.Cell cell = IslandCells.cellAt(level.m_7328_(), bell.m_123341_(), bell.m_123343_());
        // Distance is horizontal only. For an island of radius 100, players up to 164 blocks away
        // in x and z hear it, at any height.
        double reach = cell.radius() + 64D;
        for (ServerPlayer hearer : level.m_6907_()) {
            if (Math.hypot(hearer.m_20185_() - bell.m_123341_(), hearer.m_20189_() - bell.m_123343_()) <= reach) {
                hearer.m_6330_(SoundEvents.f_11699_, SoundSource.BLOCKS, 3.0F, 0.5F);
                hearer.m_6330_(SoundEvents.f_11700_, SoundSource.BLOCKS, 3.0F, 0.6F);
            }
        }

        // Peace with the Shandia of this island, announced only the first time.
        if (makePeace(level, player, bell.m_123341_(), bell.m_123343_())) {
            // Sent only when makePeace added an island not already in the list.
            player.m_5661_(Component.m_237115_("inosky.golden_bell.peace"), false);
        }
    }

    /** A stable id for the island a point is above: its grid cell's seed. */
    public static long islandOf(Level level, double x, double z) {
        // Client levels skip the cell lookup, and every client-side point gets 0L.
        if (level instanceof ServerLevel server) {
            // Flooring picks the right block for negative positions: -0.5 becomes -1, not 0.
            AkumaCells.Cell cell = IslandCells.cellAt(server.m_7328_(), (int) Math.floor(x), (int) Math.floor(z));
            return AkumaCells.cellSeed(server.m_7328_(), cell.cx(), cell.cz());
        }
        return 0L;
    }

    /** Strike peace with the player on this island and drop any standing hostility. */
    public static boolean makePeace(ServerLevel level, Player player, double x, double z) {
        long island = islandOf(level, x, z);
        // The updated sub-tag is stored back at the end, so the change lands even if the sub-tag
        // was not already saved.
        CompoundTag kept = player.getPersistentData().m_128469_("PlayerPersisted");
        long[] islands = kept.m_128467_(PEACE);
        // Already at peace here: nothing changes, and ring sends no message.
        if (Arrays.stream(islands).anyMatch(one -> one == island)) {
            return false;
        }
        // Grows the array by one for each new island: [a, b] becomes [a, b, island].
        long[] more = Arrays.copyOf(islands, islands.length + 1);
        more[islands.length] = island;
        kept.m_128388_(PEACE, more);
        player.getPersistentData().m_128365_("PlayerPersisted", kept);

        // Only warriors whose m_5448_ is this player and whose position maps to the same island
        // are affected. Each gets m_6710_ with null.
        for (ShandiaWarriorEntity warrior : level.m_143280_(EntityTypeTest.m_156916_(ShandiaWarriorEntity.class),
            one -> one.m_5448_() == player && islandOf(level, one.m_20185_(), one.m_20189_()) == island)) {
            warrior.m_6710_(null);
        }
        return true;
    }

    /** Is the player at peace with the Shandia on this island? */
    public static boolean atPeace(Player player, Entity shandia) {
        long[] islands = player.getPersistentData().m_128469_("PlayerPersisted").m_128467_(PEACE);
        // An empty list returns before the cell lookup.
        if (islands.length == 0) {
            return false;
        }
        // The island comes from the warrior's position, not the player's.
        long island = islandOf(shandia.m_9236_(), shandia.m_20185_(), shandia.m_20189_());
        return Arrays.stream(islands).anyMatch(one -> one == island);
    }

}
