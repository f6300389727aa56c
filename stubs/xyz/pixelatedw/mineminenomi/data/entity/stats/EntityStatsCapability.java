// Stand-in for mineminenomi's EntityStatsCapability: the stats of each body, kept while it lives.
package xyz.pixelatedw.mineminenomi.data.entity.stats;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Faction;
import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.FightingStyle;
import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Race;

public class EntityStatsCapability {
    /**
     * This stub keeps stats only in this in-memory map, not in the entity's save data as the mod
     * does, so faction, race, style, doriki and purses reset when the server restarts.
     */
    private static final Map<Entity, IEntityStats> STATS = Collections.synchronizedMap(new WeakHashMap<>());

    private EntityStatsCapability() {
    }

    /** The stats of the body, made empty the first time they are asked for. */
    public static Optional<IEntityStats> get(Entity entity) {
        return Optional.of(STATS.computeIfAbsent(entity, key -> new Stats()));
    }

    private static final class Stats implements IEntityStats {
        private Faction faction;
        private Race race;
        private FightingStyle style;
        private double doriki;
        private long extol;
        private long belly;

        @Override
        public Optional<Faction> getFaction() {
            return Optional.ofNullable(this.faction);
        }

        @Override
        public void setFaction(@Nullable Faction faction) {
            this.faction = faction;
        }

        @Override
        public Optional<Race> getRace() {
            return Optional.ofNullable(this.race);
        }

        @Override
        public void setRace(@Nullable Race race) {
            this.race = race;
        }

        @Override
        public Optional<FightingStyle> getFightingStyle() {
            return Optional.ofNullable(this.style);
        }

        @Override
        public void setFightingStyle(@Nullable FightingStyle style) {
            this.style = style;
        }

        @Override
        public double getDoriki() {
            return this.doriki;
        }

        @Override
        public void setDoriki(double doriki) {
            this.doriki = doriki;
        }

        @Override
        public long getExtol() {
            return this.extol;
        }

        @Override
        public void setExtol(long extol) {
            this.extol = extol;
        }

        @Override
        public long getBelly() {
            return this.belly;
        }

        @Override
        public void setBelly(long belly) {
            this.belly = belly;
        }
    }
}
