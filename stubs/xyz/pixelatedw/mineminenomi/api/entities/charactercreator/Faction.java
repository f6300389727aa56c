// Stand-in for mineminenomi's Faction: a registered faction, known by its name.
package xyz.pixelatedw.mineminenomi.api.entities.charactercreator;

public class Faction {
    private final String name;

    public Faction(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
