// Stand-in for mineminenomi's IEntityStats: the faction, race, style, doriki and purses of a body.
package xyz.pixelatedw.mineminenomi.data.entity.stats;

import java.util.Optional;

import javax.annotation.Nullable;

import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Faction;
import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.FightingStyle;
import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Race;

public interface IEntityStats {
    Optional<Faction> getFaction();

    void setFaction(@Nullable Faction faction);

    Optional<Race> getRace();

    void setRace(@Nullable Race race);

    Optional<FightingStyle> getFightingStyle();

    void setFightingStyle(@Nullable FightingStyle style);

    double getDoriki();

    void setDoriki(double doriki);

    long getExtol();

    void setExtol(long extol);

    long getBelly();

    void setBelly(long belly);
}
