/*
 * Registers one dial block and one matching item for every SkyDialBlock.Kind and keeps them in two
 * EnumMaps keyed by kind, plus a ball cloud block and a vision photo item. All of this runs in the
 * static initializer, so the maps and final fields are filled once the class loads, which calling
 * init() causes.
 */
package com.garrezo.inosky.init;

import com.garrezo.inosky.blocks.BallCloudBlock;
import com.garrezo.inosky.blocks.SkyDialBlock;
import com.garrezo.inosky.items.SkyDialItem;
import com.garrezo.inosky.items.VisionPhotoItem;
import com.garrezo.inosky.util.SkyRegistry;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.RegistryObject;

public final class SkyDials {

    /**
     * Filled in enum order by the static block, with one entry per kind in each map.
     */
    public static final Map<SkyDialBlock.Kind, RegistryObject<SkyDialBlock>> BLOCKS = new EnumMap<>(SkyDialBlock.Kind.class);
    public static final Map<SkyDialBlock.Kind, RegistryObject<Item>> ITEMS = new EnumMap<>(SkyDialBlock.Kind.class);

    public static final RegistryObject<Block> BALL_CLOUD;

    public static final RegistryObject<Item> VISION_PHOTO;

    static {
        // One block and one item per dial kind, e.g. LAMP -> "Lamp Dial".
        for (SkyDialBlock.Kind kind : SkyDialBlock.Kind.values()) {
            String name = kind.name().charAt(0) + kind.name().substring(1).toLowerCase() + " Dial";
            // registerBlockOnly makes no item, so the SkyDialItem below is added by hand; LAMP
            // gives 15 for every state, and any other kind gives 0.
            RegistryObject<SkyDialBlock> block = SkyRegistry.registerBlockOnly(name,
                    () -> new SkyDialBlock(kind, BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283761_).m_60978_(0.2f).m_60918_(SoundType.f_56724_)
                            .m_60955_().m_60953_(state -> kind == SkyDialBlock.Kind.LAMP ? 15 : 0)));
            BLOCKS.put(kind, block);
            // The item takes the block's id name, so block and item share it, and its supplier
            // calls block.get() only when the item is built.
            ITEMS.put(kind, SkyRegistry.ITEMS.register(block.getId().m_135815_(),
                    () -> new SkyDialItem(block.get(), new Item.Properties())));
        }
        // Registered with registerBlockOnly, so no item is made for it here.
        BALL_CLOUD = SkyRegistry.registerBlockOnly("Ball Cloud",
                () -> new BallCloudBlock(BlockBehaviour.Properties.m_284310_()
                        .m_284180_(MapColor.f_283811_).m_60978_(0.3f)
                        .m_60918_(SoundType.f_56745_).m_60955_().m_222994_()));
        VISION_PHOTO = SkyRegistry.ITEMS.register("vision_photo",
                () -> new VisionPhotoItem(new Item.Properties()));
    }

    private SkyDials() {
    }

    /** Forces the class to load so the entries above register. */
    public static void init() {
    }
}
