// Stand-in for Forge's RegisterDimensionSpecialEffectsEvent: collects sky effects by id.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's, keeps its own map and adds a getter Forge lacks.
 */
public class RegisterDimensionSpecialEffectsEvent extends Event {
    private final Map<ResourceLocation, DimensionSpecialEffects> effects = new LinkedHashMap<>();

    public void register(ResourceLocation id, DimensionSpecialEffects effects) {
        this.effects.put(id, effects);
    }

    /** What was registered. */
    public Map<ResourceLocation, DimensionSpecialEffects> effects() {
        return Collections.unmodifiableMap(this.effects);
    }
}
