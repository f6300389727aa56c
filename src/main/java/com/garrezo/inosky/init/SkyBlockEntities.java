package com.garrezo.inosky.init;

import com.garrezo.inosky.blocks.KnockUpCoreBlockEntity;
import com.garrezo.inosky.util.SkyRegistry;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the block entity types of this mod.
 */
public final class SkyBlockEntities {

    /** Shared by the Knock Up Core and Knock Up Stream blocks. */
    public static final RegistryObject<BlockEntityType<KnockUpCoreBlockEntity>> KNOCK_UP_CORE = SkyRegistry
            .registerBlockEntityType("knock_up_core",
                    () -> BlockEntityType.Builder.m_155273_(KnockUpCoreBlockEntity::new,
                            SkyBlocks.KNOCK_UP_CORE.get(), SkyBlocks.KNOCK_UP_STREAM.get()).m_58966_(null));

    /**
     * Not instantiable; holds only registry entries.
     */
    private SkyBlockEntities() {
    }

    /** Forces the class to load so the entries above register. */
    public static void init() {
    }
}
