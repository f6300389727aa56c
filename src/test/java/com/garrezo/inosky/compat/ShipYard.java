package com.garrezo.inosky.compat;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.compat.valkyrien.VsShips;
import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.valkyrienskies.mod.common.StandInShip;
import org.valkyrienskies.mod.common.StandInShipWorld;
import org.valkyrienskies.mod.common.StandInValkyrienSkies;

/**
 * The booted mod's server with Valkyrien Skies loaded or not, and ships built on it, each test
 * far from the others.
 */
final class ShipYard {
    /**
     * Guards VsShips.init so it runs once per JVM, however many tests load Valkyrien Skies.
     */
    private static boolean started;
    /**
     * Counts the spots handed out. It only grows, so no two tests share a place.
     */
    private static int spots;

    private ShipYard() {
    }

    static MinecraftServer server() {
        return Spot.server();
    }

    /**
     * Loads Valkyrien Skies and starts the mod's integration the way SkyMod does when VS is in
     * the mod list (the host booted the mod before VS was there, so this does it once).
     */
    static StandInShipWorld withValkyrienSkies() {
        MinecraftServer server = server();
        StandInValkyrienSkies vs = StandInValkyrienSkies.install();
        // The cached answer is cleared before init, so the compat reads the mod list again with VS
        // in it.
        newGame();
        if (!started) {
            started = true;
            VsShips.init();
        }
        return vs.getServerShipWorld(server);
    }

    /** Takes Valkyrien Skies away, as in a game started without it. */
    static void withoutValkyrienSkies() {
        // server() is called for its effect only; its value is unused.
        server();
        StandInValkyrienSkies.uninstall();
        newGame();
    }

    /**
     * ValkyrienSkiesCompat reads the mod list once per game; a test that changes the mod list
     * starts a new game for it.
     */
    private static void newGame() {
        try {
            Field active = ValkyrienSkiesCompat.class.getDeclaredField("active");
            active.setAccessible(true);
            // The field is static, hence the null target. Setting it to null drops the cached
            // answer for the next read.
            active.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A place of its own for a test, at this height. */
    static synchronized BlockPos spot(int y) {
        // Each call moves 2,000 blocks along x from 300,000, so the third call gets x = 304,000.
        // The method is synchronized so two callers never get the same spot.
        return new BlockPos(300_000 + 2_000 * spots++, y, 300_000);
    }

    /** A flat hull of planks, beam along x and length along z, its keel corner at the given place, made a ship. */
    static StandInShip hull(StandInShipWorld ships, ServerLevel level, BlockPos corner, int beam, int length) {
        // beam and length count blocks, so the far corner is one less. A 5 by 9 hull spans corner
        // + 4 in x and corner + 8 in z. Both must be at least 1.
        BlockPos far = corner.m_7918_(beam - 1, 0, length - 1);
        for (BlockPos at : BlockPos.m_121940_(corner, far)) {
            level.m_7731_(at, Blocks.f_50705_.m_49966_(), 2);
        }
        return ships.assemble(level, corner, far);
    }

    static ServerPlayer player(ServerLevel level, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(level.m_7654_(), level, new GameProfile(UUID.randomUUID(), "sailor"));
        player.m_6034_(x, y, z);
        level.m_8834_(player);
        return player;
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
        }
    }
}
