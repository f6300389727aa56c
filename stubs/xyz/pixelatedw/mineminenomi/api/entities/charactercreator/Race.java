// Stand-in for mineminenomi's Race: a registered race, known by its name.
package xyz.pixelatedw.mineminenomi.api.entities.charactercreator;

public class Race {
    private final String name;

    public Race(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
