// Stand-in for Minecraft's BuiltInLootTables: the table ids the mod compares with.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    /** EMPTY: the table of a block that drops nothing. */
    public static final ResourceLocation f_78712_ = new ResourceLocation("empty");
}
