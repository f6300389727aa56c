// Stand-in for mineminenomi's abilities: one user's ability, with the components it is made of.
package xyz.pixelatedw.mineminenomi.api.abilities;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponentKey;

public class Ability {
    private final AbilityCore<?> core;
    private final Map<AbilityComponentKey<?>, Object> components = new HashMap<>();

    public Ability(AbilityCore<?> core) {
        this.core = core;
    }

    protected <C> void addComponent(AbilityComponentKey<C> key, C component) {
        this.components.put(key, component);
    }

    @SuppressWarnings("unchecked")
    public <C> Optional<C> getComponent(AbilityComponentKey<C> key) {
        return Optional.ofNullable((C) this.components.get(key));
    }
}
