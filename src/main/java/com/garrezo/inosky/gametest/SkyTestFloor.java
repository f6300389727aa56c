package com.garrezo.inosky.gametest;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.slf4j.Logger;

/**
 * Le sol que se donne un test.
 *
 * <p>Un test attend que les chunks autour de son sol tickent leurs entités, dans la limite de ses patiences.
 */
public final class SkyTestFloor {

    /** Temps d'attente, en nanosecondes (deux minutes). */
    public static final long PATIENCE_NANOS = 120_000_000_000L;

    /** Nombre de ticks d'attente. */
    public static final int PATIENCE_TICKS = 600;

    /**
     * The offsets are inclusive, giving a 5 by 5 square of chunks. It is not centred: it reaches
     * one chunk back and three forward on each axis.
     */
    private static final int FORCED_FROM = -1;
    private static final int FORCED_TO = 3;

    private static final Logger LOGGER = LogUtils.getLogger();

    private SkyTestFloor() {}

    /**
     * Vrai si les chunks autour du sol du test tickent leurs entités, ou si le test n'a pas de sol.
     */
    public static boolean ticksItsEntities(GameTestInfo test) {
        BlockPos floor = test.m_127636_();
        // A test without a floor counts as ready.
        return floor == null || ticksItsEntities(test.m_127637_(), floor);
    }

    /** Les chunks du carré autour du sol tickent-ils tous leurs entités ? */
    public static boolean ticksItsEntities(ServerLevel level, BlockPos floor) {
        ChunkPos own = new ChunkPos(floor);
        for (int x = FORCED_FROM; x <= FORCED_TO; x++) {
            for (int z = FORCED_FROM; z <= FORCED_TO; z++) {
                if (!ticks(level, own, x, z)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean ticks(ServerLevel level, ChunkPos own, int x, int z) {
        return level.m_143340_(new ChunkPos(own.f_45578_ + x, own.f_45579_ + z).m_45615_());
    }

    /** Les chunks qui ne tickent pas encore, relatifs au chunk du sol. Vide quand tout y est. */
    public static String lateChunks(GameTestInfo test) {
        BlockPos floor = test.m_127636_();
        if (floor == null) {
            return "";
        }
        ServerLevel level = test.m_127637_();
        ChunkPos own = new ChunkPos(floor);
        StringBuilder late = new StringBuilder();
        for (int x = FORCED_FROM; x <= FORCED_TO; x++) {
            for (int z = FORCED_FROM; z <= FORCED_TO; z++) {
                if (!ticks(level, own, x, z)) {
                    // Offsets are written as "x,z" and separated by single spaces.
                    late.append(late.isEmpty() ? "" : " ").append(x).append(',').append(z);
                }
            }
        }
        return late.toString();
    }

    /** Encore le temps ? Vrai tant que l'une des deux patiences n'est pas épuisée. */
    public static boolean patient(int ticks, long nanos) {
        // The test keeps waiting until both limits are used up, ticks and wall time alike.
        return ticks < PATIENCE_TICKS || nanos < PATIENCE_NANOS;
    }

    /** Journalise ce qu'on a trouvé en attendant. */
    public static void held(String test, int ticks, long nanos, boolean ready, String late) {
        if (ready) {
            // Nanoseconds are converted to milliseconds for the log.
            LOGGER.info("[test-held] {} {} ticks, {} ms - late chunks: {}", test, ticks, nanos / 1_000_000, late);
        } else {
            LOGGER.warn("[test-held] {} begins on a floor that still does not tick its entities,"
                    + " after {} ticks and {} ms - late chunks: {}", test, ticks, nanos / 1_000_000, late);
        }
    }
}
