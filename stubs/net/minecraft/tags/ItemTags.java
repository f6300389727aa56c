// Stand-in for Minecraft's ItemTags: the vanilla Item tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    /** PLANKS */
    public static final TagKey<Item> f_13168_ = create("planks");
    /** WOODEN_DOORS */
    public static final TagKey<Item> f_13173_ = create("wooden_doors");
    /** WOODEN_TRAPDOORS */
    public static final TagKey<Item> f_13178_ = create("wooden_trapdoors");

    private ItemTags() {
    }

    private static TagKey<Item> create(String name) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(name));
    }
}
