// Stand-in for Minecraft's LootContextParamSet: the kind of roll a table is made for, by its name.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public class LootContextParamSet {
    private final ResourceLocation name;

    public LootContextParamSet(ResourceLocation name) {
        this.name = name;
    }

    /** The name written as the table's "type", e.g. minecraft:chest. */
    public ResourceLocation getName() {
        return name;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
