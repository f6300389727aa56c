/*
 * Declares the mod's cloud, iron and knock-up blocks as registry entries. Each field hands
 * SkyRegistry a display name and a supplier, and the block with its BlockBehaviour settings is
 * built only when that supplier runs. init() does nothing itself; calling it loads the class, so
 * the fields initialize in declaration order. Every block here goes through registerBlock except
 * KNOCK_UP_CORE, which uses registerBlockOnly, and SEA_CLOUD_BUCKET is a plain item whose supplier
 * reads SEA_CLOUD.
 */
package com.garrezo.inosky.init;

import com.garrezo.inosky.blocks.CloudFarmlandBlock;
import com.garrezo.inosky.blocks.IronCloudBlock;
import com.garrezo.inosky.blocks.IronPlateBlock;
import com.garrezo.inosky.blocks.IslandCloudBlock;
import com.garrezo.inosky.blocks.KnockUpCoreBlock;
import com.garrezo.inosky.blocks.KnockUpStreamBlock;
import com.garrezo.inosky.blocks.SeaCloudBlock;
import com.garrezo.inosky.blocks.StringCloudBlock;
import com.garrezo.inosky.blocks.SwampCloudBlock;
import com.garrezo.inosky.items.SeaCloudBucketItem;
import com.garrezo.inosky.util.SkyRegistry;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.RegistryObject;

public final class SkyBlocks {

    /**
     * Built as IslandCloudBlock, the block whose stack serves as the Skypiea tab icon.
     */
    public static final RegistryObject<Block> ISLAND_CLOUD = SkyRegistry.registerBlock("Island Cloud",
            () -> new IslandCloudBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283811_).m_60978_(0.3f).m_60918_(SoundType.f_56745_).m_60955_()));

    /**
     * The lambda ignores its argument and gives 5 for every state; MILKY_CURB repeats it.
     */
    public static final RegistryObject<Block> MILKY_CLOUD = SkyRegistry.registerBlock("Milky Cloud",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283942_).m_60978_(0.3f).m_60918_(SoundType.f_56745_)
                    .m_60953_(state -> 5)));

    /**
     * Matches the plain cloud settings apart from map color and 0.4f; SCORCHED_CLOUD below goes up
     * to 0.5f.
     */
    public static final RegistryObject<Block> ASHEN_CLOUD = SkyRegistry.registerBlock("Ashen Cloud",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283779_).m_60978_(0.4f).m_60918_(SoundType.f_56745_)));

    public static final RegistryObject<Block> SCORCHED_CLOUD = SkyRegistry.registerBlock("Scorched Cloud",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283927_).m_60978_(0.5f).m_60918_(SoundType.f_56745_)));

    /**
     * Copies MILKY_CLOUD's settings, including the constant 5, and adds m_60911_(0.4f), the one
     * setting that sets the two apart.
     */
    public static final RegistryObject<Block> MILKY_CURB = SkyRegistry.registerBlock("Milky Curb",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283942_).m_60978_(0.3f).m_60918_(SoundType.f_56745_)
                    .m_60953_(state -> 5).m_60911_(0.4f)));

    /**
     * Both predicates return true for every state, level and position, the opposite of the false
     * answers IRON_CLOUD gives to the same two calls.
     */
    public static final RegistryObject<Block> CLOUD_FARMLAND = SkyRegistry.registerBlock("Cloud Farmland",
            () -> new CloudFarmlandBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283811_).m_60978_(0.3f).m_60918_(SoundType.f_56745_)
                    .m_60977_().m_60971_((state, level, pos) -> true)
                    .m_60960_((state, level, pos) -> true)));

    // Qualified name: SEA_CLOUD is declared below this field.
    public static final RegistryObject<Item> SEA_CLOUD_BUCKET = SkyRegistry.ITEMS.register("sea_cloud_bucket",
            () -> new SeaCloudBucketItem(SkyBlocks.SEA_CLOUD.get(), new Item.Properties().m_41487_(1)));

    /**
     * SEA_CLOUD_BUCKET reads this field only inside its supplier, so the forward reference works
     * as long as that supplier runs after class initialization has assigned SEA_CLOUD.
     * PushReaction.DESTROY means a piston breaks this block rather than moving it.
     */
    public static final RegistryObject<Block> SEA_CLOUD = SkyRegistry.registerBlock("Sea Cloud",
            () -> new SeaCloudBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283811_).m_60978_(0.3f).m_60918_(SoundType.f_56745_)
                    .m_60910_().m_60955_().m_278166_(PushReaction.DESTROY)));

    /**
     * STRING_CLOUD and SWAMP_CLOUD share one chain of settings and differ only in map color, block
     * class and the last flag call, m_280170_ here and m_60988_ there.
     */
    public static final RegistryObject<Block> STRING_CLOUD = SkyRegistry.registerBlock("String Cloud",
            () -> new StringCloudBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283808_).m_60966_().m_60918_(SoundType.f_56745_)
                    .m_60910_().m_60955_().m_222994_().m_280170_()
                    .m_278166_(PushReaction.DESTROY)));

    public static final RegistryObject<Block> SWAMP_CLOUD = SkyRegistry.registerBlock("Swamp Cloud",
            () -> new SwampCloudBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_).m_60966_().m_60918_(SoundType.f_56745_)
                    .m_60910_().m_60955_().m_222994_().m_60988_()
                    .m_278166_(PushReaction.DESTROY)));

    // Unbreakable; no mob may spawn on it, and it is neither a redstone conductor nor suffocating.
    public static final RegistryObject<Block> IRON_CLOUD = SkyRegistry.registerBlock("Iron Cloud",
            () -> new IronCloudBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283811_).m_60913_(-1.0f, 3600000.0f).m_60918_(SoundType.f_56728_)
                    .m_60955_().m_222994_().m_60922_((state, level, pos, type) -> false)
                    .m_60960_((state, level, pos) -> false).m_60971_((state, level, pos) -> false)
                    .m_278166_(PushReaction.BLOCK)));

    /**
     * Shares IRON_CLOUD's -1.0f/3600000.0f pair and PushReaction.BLOCK, so pistons cannot move it,
     * but uses another sound and map color.
     */
    public static final RegistryObject<Block> IRON_PLATE = SkyRegistry.registerBlock("Iron Plate",
            () -> new IronPlateBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_).m_60913_(-1.0f, 3600000.0f).m_60918_(SoundType.f_56743_)
                    .m_60910_().m_60955_().m_222994_().m_278166_(PushReaction.BLOCK)));

    // Registered without a block item.
    public static final RegistryObject<Block> KNOCK_UP_CORE = SkyRegistry.registerBlockOnly("Knock Up Core",
            () -> new KnockUpCoreBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283927_).m_60913_(-1.0f, 3600000.0f).m_222994_()
                    .m_60955_()));

    /**
     * Unlike KNOCK_UP_CORE this goes through registerBlock, yet it keeps the same -1.0f/3600000.0f
     * pair. SkyBlockEntities builds one block entity type whose supplier calls get() on both
     * fields, so both blocks must be registered before that type is built.
     */
    public static final RegistryObject<Block> KNOCK_UP_STREAM = SkyRegistry.registerBlock("Knock Up Stream",
            () -> new KnockUpStreamBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283875_).m_60913_(-1.0f, 3600000.0f).m_222994_()
                    .m_60918_(SoundType.f_154677_)));

    private SkyBlocks() {
    }

    /** Forces the class to load so the entries above register. */
    public static void init() {
    }
}
