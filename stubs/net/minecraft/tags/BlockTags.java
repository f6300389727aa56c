// Stand-in for Minecraft's BlockTags: the vanilla Block tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Only these eighteen of Minecraft's block tags are defined. Each is made as in the game, as a
 * TagKey of Registries.f_256747_ whose name falls in the minecraft namespace.
 */
public class BlockTags {
    /** STAIRS */
    public static final TagKey<Block> f_13030_ = create("stairs");
    /** SLABS */
    public static final TagKey<Block> f_13031_ = create("slabs");
    /** WALLS */
    public static final TagKey<Block> f_13032_ = create("walls");
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = create("leaves");
    /** INFINIBURN_OVERWORLD */
    public static final TagKey<Block> f_13058_ = create("infiniburn_overworld");
    /** BASE_STONE_OVERWORLD */
    public static final TagKey<Block> f_13061_ = create("base_stone_overworld");
    /** FIRE */
    public static final TagKey<Block> f_13076_ = create("fire");
    /** WOOL */
    public static final TagKey<Block> f_13089_ = create("wool");
    /** WOODEN_DOORS */
    public static final TagKey<Block> f_13095_ = create("wooden_doors");
    /** WOODEN_TRAPDOORS */
    public static final TagKey<Block> f_13102_ = create("wooden_trapdoors");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = create("logs");
    /** DIRT */
    public static final TagKey<Block> f_144274_ = create("dirt");
    /** MINEABLE_WITH_AXE */
    public static final TagKey<Block> f_144280_ = create("mineable/axe");
    /** MINEABLE_WITH_PICKAXE */
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe");
    /** MINEABLE_WITH_SHOVEL */
    public static final TagKey<Block> f_144283_ = create("mineable/shovel");
    /** NEEDS_STONE_TOOL */
    public static final TagKey<Block> f_144286_ = create("needs_stone_tool");
    /** FEATURES_CANNOT_REPLACE */
    public static final TagKey<Block> f_144287_ = create("features_cannot_replace");
    /** WOOL_CARPETS */
    public static final TagKey<Block> f_215838_ = create("wool_carpets");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(name));
    }
}
