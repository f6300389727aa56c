// Stand-in for mineminenomi's FightingStyle: a registered fighting style, known by its name.
package xyz.pixelatedw.mineminenomi.api.entities.charactercreator;

public class FightingStyle {
    private final String name;

    public FightingStyle(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
