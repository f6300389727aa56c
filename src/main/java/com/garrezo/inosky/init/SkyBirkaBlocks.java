/*
 * Registers nine Birkan masonry blocks through SkyRegistry: two full blocks with their slabs, a
 * brick stair, three friezes and a rose window, all built from the same masonry() settings. The
 * static lists group the entries for callers that treat them together. init() is empty and only
 * loads the class so the field initializers run, and each block is built only when its supplier is
 * called.
 */
package com.garrezo.inosky.init;

import com.garrezo.inosky.util.SkyRegistry;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.RegistryObject;

/** The Birkan masonry blocks and their trim. */
public final class SkyBirkaBlocks {

    public static final RegistryObject<Block> PLASTER = SkyRegistry.registerBlock("Birkan Plaster",
            () -> new Block(masonry()));
    public static final RegistryObject<SlabBlock> PLASTER_SLAB = SkyRegistry.registerBlock("Birkan Plaster Slab",
            () -> new SlabBlock(masonry()));

    public static final RegistryObject<Block> BRICK = SkyRegistry.registerBlock("Birkan Brick",
            () -> new Block(masonry()));
    public static final RegistryObject<SlabBlock> BRICK_SLAB = SkyRegistry.registerBlock("Birkan Brick Slab",
            () -> new SlabBlock(masonry()));
    /**
     * The stair reads its base state through a lambda, so BRICK is read only when the stair asks
     * for it, not while this field is initialized; BRICK must be registered by then.
     */
    public static final RegistryObject<StairBlock> BRICK_STAIRS = SkyRegistry.registerBlock("Birkan Brick Stairs",
            () -> new StairBlock(() -> BRICK.get().m_49966_(), masonry()));

    public static final RegistryObject<Block> CHEVRON_FRIEZE = SkyRegistry.registerBlock("Birkan Chevron Frieze",
            () -> new Block(masonry()));
    public static final RegistryObject<Block> DIAMOND_FRIEZE = SkyRegistry.registerBlock("Birkan Diamond Frieze",
            () -> new Block(masonry()));
    public static final RegistryObject<Block> CROSS_FRIEZE = SkyRegistry.registerBlock("Birkan Cross Frieze",
            () -> new Block(masonry()));
    public static final RegistryObject<Block> ROSE_WINDOW = SkyRegistry.registerBlock("Birkan Rose Window",
            () -> new Block(masonry()));

    private SkyBirkaBlocks() {
    }

    /** The two plain full blocks. */
    public static List<RegistryObject<Block>> plain() {
        return List.of(PLASTER, BRICK);
    }

    /** The four carved pieces: the three friezes and the rose window. */
    public static List<RegistryObject<Block>> carved() {
        return List.of(CHEVRON_FRIEZE, DIAMOND_FRIEZE, CROSS_FRIEZE, ROSE_WINDOW);
    }

    /** The three friezes. */
    public static List<RegistryObject<Block>> friezes() {
        return List.of(CHEVRON_FRIEZE, DIAMOND_FRIEZE, CROSS_FRIEZE);
    }

    /**
     * Holds every block above in field order, nine in all, slabs and stairs included; a new block
     * declared above is left out unless it is added here too.
     */
    public static List<RegistryObject<? extends Block>> all() {
        return List.of(PLASTER, PLASTER_SLAB, BRICK, BRICK_SLAB, BRICK_STAIRS,
                CHEVRON_FRIEZE, DIAMOND_FRIEZE, CROSS_FRIEZE, ROSE_WINDOW);
    }

    /**
     * Builds a new Properties object on each call, so no two blocks share one builder, while
     * changing the values here changes every Birkan block at once.
     */
    private static BlockBehaviour.Properties masonry() {
        return BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283761_)
                .m_60913_(1.5f, 6.0f).m_60918_(SoundType.f_56742_);
    }

    /** Forces the class to load so the entries above register. */
    public static void init() {
    }
}
