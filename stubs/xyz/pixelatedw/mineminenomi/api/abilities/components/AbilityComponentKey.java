// Stand-in for mineminenomi's AbilityComponentKey: the key an ability holds one kind of component under.
package xyz.pixelatedw.mineminenomi.api.abilities.components;

public class AbilityComponentKey<C> {
    private final String name;

    public AbilityComponentKey(String name) {
        this.name = name;
    }
}
