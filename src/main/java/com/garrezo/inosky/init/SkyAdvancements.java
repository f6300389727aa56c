/*
 * Awards this mod's advancements by short name. id turns a name such as golden_bell into
 * inosky:sky_island/golden_bell. award looks that id up and awards it to one player with the
 * BY_CODE criterion. awardRiders runs award for each ServerPlayer among a vehicle's riders and
 * skips any other entity.
 */
package com.garrezo.inosky.init;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class SkyAdvancements {

    public static final String BY_CODE = "done";
    public static final String EXPRESS_SHRIMP = "express_shrimp";
    public static final String OCTOPUS_LANDING = "octopus_landing";
    public static final String GOLDEN_BELL = "golden_bell";

    private SkyAdvancements() {
    }

    public static ResourceLocation id(String name) {
        return new ResourceLocation("inosky", "sky_island/" + name);
    }

    public static void award(ServerPlayer player, String name) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(id(name));
        // An id with no advancement behind it yields null, and then nothing is awarded.
        if (advancement != null) {
            player.m_8960_().m_135988_(advancement, BY_CODE);
        }
    }

    public static void awardRiders(Entity vehicle, String name) {
        for (Entity rider : vehicle.m_146897_()) {
            if (rider instanceof ServerPlayer player) {
                award(player, name);
            }
        }
    }
}
