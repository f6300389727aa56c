// Stand-in for mineminenomi's AbilityCore: a registered ability, which makes one ability object per user.
package xyz.pixelatedw.mineminenomi.api.abilities;

import java.util.function.Function;

public class AbilityCore<A extends Ability> {
    private final String name;
    private final Function<AbilityCore<A>, A> factory;

    public AbilityCore(String name, Function<AbilityCore<A>, A> factory) {
        this.name = name;
        this.factory = factory;
    }

    /** A fresh ability object for one user. */
    public A createAbility() {
        return this.factory.apply(this);
    }

    @Override
    public String toString() {
        return "AbilityCore[" + this.name + "]";
    }
}
