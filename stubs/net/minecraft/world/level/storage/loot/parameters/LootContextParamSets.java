// Stand-in for Minecraft's LootContextParamSets: the kinds of loot rolls the mod names.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class LootContextParamSets {
    private static final Map<ResourceLocation, LootContextParamSet> BY_NAME = new HashMap<>();

    /** EMPTY: a roll with no values, as for trade tables. */
    public static final LootContextParamSet f_81410_ = create("empty");
    /** CHEST */
    public static final LootContextParamSet f_81411_ = create("chest");
    /** ENTITY: a mob's drops. */
    public static final LootContextParamSet f_81415_ = create("entity");
    /** ALL_PARAMS: any value may be given. */
    public static final LootContextParamSet f_81420_ = create("generic");
    /** BLOCK: a broken block's drops. */
    public static final LootContextParamSet f_81421_ = create("block");

    private static LootContextParamSet create(String name) {
        LootContextParamSet set = new LootContextParamSet(new ResourceLocation(name));
        BY_NAME.put(set.getName(), set);
        return set;
    }

    /** The set of a name, as a table file gives it; an unknown name makes a set of its own. */
    public static LootContextParamSet byName(ResourceLocation name) {
        // Minecraft gives null for an unknown name; this stub makes a new set.
        return BY_NAME.computeIfAbsent(name, LootContextParamSet::new);
    }
}
