package com.garrezo.inosky.compat;

import com.garrezo.inosky.compat.valkyrien.VsShips;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * The only way into the Valkyrien Skies integration. Without Valkyrien Skies, or once one of its
 * classes failed to link, every call answers "no ship" and nothing touches {@link VsShips}.
 */
public final class ValkyrienSkiesCompat {

    private static final Logger LOGGER = LogUtils.getLogger();

    // Null until first asked: the mod list is read then, not when this class loads.
    private static Boolean active;

    private ValkyrienSkiesCompat() {}

    /** Is Valkyrien Skies loaded, with nothing of it failed so far? */
    public static boolean isActive() {
        if (active == null) active = ModList.get().isLoaded("valkyrienskies");
        return active;
    }

    /** Turns the integration off for the rest of the game: this Valkyrien Skies lacks something it uses. */
    public static void disable(LinkageError error) {
        // Nothing here sets this back to true, so every later call answers as if Valkyrien Skies
        // were absent.
        active = false;
        LOGGER.warn("Valkyrien Skies integration turned off: {}", error.toString());
    }

    public static boolean isAboardAShip(Entity entity) {
        // isActive() comes first so that, when it is false, && stops before VsShips is called. The
        // same guard fronts every method here.
        return isActive() && VsShips.isAboardAShip(entity);
    }

    public static boolean isAboardARisingShip(Entity entity) {
        return isActive() && VsShips.isAboardARisingShip(entity);
    }

    public static void catchShips(ServerLevel level, AABB column, double axisX, double axisZ, double radius) {
        if (isActive()) VsShips.catchShips(level, column, axisX, axisZ, radius);
    }

    /** Null: the ship is not loaded here; empty: it is gone; else {x, deckY, z, vy, size}. */
    public static double[] octopusHold(ServerLevel level, long shipId) {
        // When inactive, this answers empty, which the contract reads as "gone" rather than "not
        // loaded". A caller therefore sees the ship as gone.
        return isActive() ? VsShips.octopusHold(level, shipId) : new double[0];
    }

    public static void octopusLetGo(ServerLevel level, long shipId) {
        if (isActive()) VsShips.octopusLetGo(level, shipId);
    }

    public static List<ServerPlayer> crew(ServerLevel level, long shipId) {
        // When inactive, this returns an empty list that cannot be modified.
        return isActive() ? VsShips.crew(level, shipId) : List.of();
    }

    /** The id of the ship that manages the block, 0 for none. */
    public static long shipAt(Level level, BlockPos pos) {
        return isActive() ? VsShips.shipAt(level, pos) : 0;
    }
}
