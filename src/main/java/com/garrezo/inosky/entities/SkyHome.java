/*
 * Static helpers that give a PathfinderMob a home restriction and keep it across saves under the
 * "InoskyHome" key. settle pins an unrestricted mob to the spot where it stands, save writes the
 * center as a packed long only when a restriction exists, and load restores it. The radius is not
 * saved, so the caller must pass it to load again.
 */
package com.garrezo.inosky.entities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.PathfinderMob;

public final class SkyHome {

    private static final String KEY = "InoskyHome";

    private SkyHome() {
    }


    // Restricts the mob to its current position unless it already has a home
    public static void settle(PathfinderMob mob, int radius) {
        if (!mob.m_21536_()) {
            mob.m_21446_(mob.m_20183_(), radius);
        }
    }


    /**
     * Packs the center with m_121878_, which BlockPos.m_122022_ unpacks in load; for an
     * unrestricted mob the tag is left untouched.
     */
    public static void save(PathfinderMob mob, CompoundTag tag) {
        if (mob.m_21536_()) {
            tag.m_128356_(KEY, mob.m_21534_().m_121878_());
        }
    }


    /**
     * A tag without the key changes nothing, so the mob keeps whatever restriction it already had.
     */
    public static void load(PathfinderMob mob, CompoundTag tag, int radius) {
        if (tag.m_128441_(KEY)) {
            mob.m_21446_(BlockPos.m_122022_(tag.m_128454_(KEY)), radius);
        }
    }
}
