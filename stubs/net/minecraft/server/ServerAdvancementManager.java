// Stand-in for Minecraft's ServerAdvancementManager: the loaded advancements, by id.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /** Adds or replaces an advancement, as a data pack load would. */
    public void put(ResourceLocation id, Advancement advancement) {
        advancements.put(id, advancement);
    }

    /** getAdvancement */
    @Nullable
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }

    /** getAllAdvancements */
    public Collection<Advancement> m_136028_() {
        return advancements.values();
    }
}
