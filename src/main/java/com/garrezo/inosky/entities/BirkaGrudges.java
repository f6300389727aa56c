/*
 * Keeps, for each Birka town, the set of player UUIDs that the town's guards count as enemies, and
 * stores it as level saved data so it lasts across restarts. Callers get the shared instance with
 * of, turn a block position into a town key with townAt, then record a grudge with hold or test
 * one with holds. A town key is the town's cell packed into a long, and NONE stands for no town.
 * save and load write and read the same Towns list layout.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.worldgen.BirkaLiving;
import com.garrezo.inosky.worldgen.SkyDimensions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-town memory of the players that Birka's guards treat as enemies. Saved
 * with the level.
 */
public final class BirkaGrudges extends SavedData {
    /**
     * Sentinel town key: hold ignores it and holds always answers false for it.
     */
    public static final long NONE = Long.MIN_VALUE;

    private static final String NAME = "inosky_birka_grudges";

    /**
     * Maps a town key to its enemy UUIDs; each set is created on the first grudge recorded for
     * that town.
     */
    private final Map<Long, Set<UUID>> byTown = new HashMap<>();

    private BirkaGrudges() {}

    public static BirkaGrudges of(ServerLevel level) {
        // Fetches the instance from the level's data storage, loading it from disk or creating an
        // empty one on first use.
        return level.m_8895_().m_164861_(BirkaGrudges::load, BirkaGrudges::new, NAME);
    }

    /** Town token for a position, {@link #NONE} outside Skypiea or outside any town. */
    public static long townAt(ServerLevel level, BlockPos pos) {
        if (level.m_46472_() != SkyDimensions.SKYPIEA_LEVEL) return NONE;
        BirkaLiving.Town town = BirkaLiving.townAt(level.m_7328_(), pos.m_123341_(), pos.m_123343_());
        return town == null ? NONE : ChunkPos.m_45589_(town.cell().cx(), town.cell().cz());
    }

    public void hold(long town, UUID player) {
        // Marks the data dirty only when the UUID is new, so a repeated grudge does not force a
        // save.
        if (town != NONE && byTown.computeIfAbsent(town, key -> new HashSet<>()).add(player)) {
            m_77762_();
        }
    }

    public boolean holds(long town, UUID player) {
        Set<UUID> enemies = town == NONE ? null : byTown.get(town);
        return enemies != null && enemies.contains(player);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag towns = new ListTag();
        for (Map.Entry<Long, Set<UUID>> entry : byTown.entrySet()) {
            CompoundTag town = new CompoundTag();
            town.m_128356_("Town", entry.getKey());
            ListTag enemies = new ListTag();
            for (UUID enemy : entry.getValue()) enemies.add(NbtUtils.m_129226_(enemy));
            town.m_128365_("Enemies", enemies);
            towns.add(town);
        }
        tag.m_128365_("Towns", towns);
        return tag;
    }

    public static BirkaGrudges load(CompoundTag tag) {
        BirkaGrudges grudges = new BirkaGrudges();
        // Type 10 reads compound entries and type 11 reads UUID int arrays; a missing list reads
        // as empty. If a town appears twice, only its last enemy set is kept.
        ListTag towns = tag.m_128437_("Towns", 10);
        for (int i = 0; i < towns.size(); i++) {
            CompoundTag town = towns.m_128728_(i);
            Set<UUID> enemies = new HashSet<>();
            for (Tag enemy : town.m_128437_("Enemies", 11)) enemies.add(NbtUtils.m_129233_(enemy));
            grudges.byTown.put(town.m_128454_("Town"), enemies);
        }
        return grudges;
    }
}
