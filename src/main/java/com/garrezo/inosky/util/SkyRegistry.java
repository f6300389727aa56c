/*
 * Gives the rest of the mod one static entry point to a single AkumaRegistry bound to the "inosky"
 * namespace. Each register field is read from that registry once, when the class is initialised.
 * The four static methods pass their arguments unchanged to the matching method on the same
 * registry and return its handle, so every route here ends in that one registry.
 */
package com.garrezo.inosky.util;

import com.garrezo.akumalib.util.AkumaRegistry;
import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static members, and the private constructor below stops it from being instantiated.
 */
public final class SkyRegistry {

    private SkyRegistry() {
    }

    /**
     * Must stay declared above every field that reads from it, because static fields are
     * initialised in text order.
     */
    public static final AkumaRegistry REGISTRY =
            new AkumaRegistry("inosky");

    /**
     * Each alias keeps whatever object REGISTRY's field referred to when this class was
     * initialised, so it is one and the same object as the field on REGISTRY.
     */
    public static final DeferredRegister<Block> BLOCKS =
            REGISTRY.BLOCKS;

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            REGISTRY.BLOCK_ENTITY_TYPES;

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            REGISTRY.CREATIVE_MODE_TABS;

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            REGISTRY.ENTITY_TYPES;

    public static final DeferredRegister<Item> ITEMS =
            REGISTRY.ITEMS;

    public static final DeferredRegister<SoundEvent> SOUNDS =
            REGISTRY.SOUNDS;

    /**
     * The fluid register and the fluid type register are kept as two separate aliases, each read
     * from its own field on REGISTRY.
     */
    public static final DeferredRegister<Fluid> FLUIDS =
            REGISTRY.FLUIDS;
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            REGISTRY.FLUID_TYPES;

    public static final DeferredRegister<Codec<? extends DensityFunction>> DENSITY_FUNCTION_TYPES =
            REGISTRY.DENSITY_FUNCTION_TYPES;

    public static final DeferredRegister<Codec<? extends BiomeSource>> BIOME_SOURCES =
            REGISTRY.BIOME_SOURCES;

    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            REGISTRY.STRUCTURE_TYPES;

    public static final DeferredRegister<StructurePlacementType<?>> STRUCTURE_PLACEMENT_TYPES =
            REGISTRY.STRUCTURE_PLACEMENT_TYPES;

    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECE_TYPES =
            REGISTRY.STRUCTURE_PIECE_TYPES;

    public static final DeferredRegister<PlacementModifierType<?>> PLACEMENT_MODIFIER_TYPES =
            REGISTRY.PLACEMENT_MODIFIER_TYPES;

    public static final DeferredRegister<Feature<?>> FEATURES =
            REGISTRY.FEATURES;

    /**
     * Adds nothing of its own; the name and supplier go straight to REGISTRY, and its handle comes
     * back as is.
     */
    public static <T extends Block> RegistryObject<T> registerBlock(String localizedName, Supplier<T> block) {
        return REGISTRY.registerBlock(localizedName, block);
    }

    /**
     * Differs from registerBlock only in which REGISTRY method it calls.
     */
    public static <T extends Block> RegistryObject<T> registerBlockOnly(String localizedName, Supplier<T> block) {
        return REGISTRY.registerBlockOnly(localizedName, block);
    }

    /**
     * The resource name and type supplier pass unchanged to REGISTRY, like the block methods
     * above.
     */
    public static <T extends BlockEntity> RegistryObject<BlockEntityType<T>> registerBlockEntityType(String resourceName, Supplier<BlockEntityType<T>> type) {
        return REGISTRY.registerBlockEntityType(resourceName, type);
    }

    public static RegistryObject<CreativeModeTab> registerCreativeTab(String name, Supplier<CreativeModeTab> tab) {
        return REGISTRY.registerCreativeTab(name, tab);
    }
}
