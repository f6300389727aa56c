// Stand-in for akumalib's AkumaRegistry: a small working replacement, one set of registers per namespace.
package com.garrezo.akumalib.util;

import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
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
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The registers of one mod namespace. The mod attaches each of them to its event bus.
 */
public class AkumaRegistry {
    public final DeferredRegister<Block> BLOCKS;
    public final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES;
    public final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS;
    public final DeferredRegister<EntityType<?>> ENTITY_TYPES;
    public final DeferredRegister<Item> ITEMS;
    public final DeferredRegister<SoundEvent> SOUNDS;
    public final DeferredRegister<Fluid> FLUIDS;
    public final DeferredRegister<FluidType> FLUID_TYPES;
    public final DeferredRegister<Codec<? extends DensityFunction>> DENSITY_FUNCTION_TYPES;
    public final DeferredRegister<Codec<? extends BiomeSource>> BIOME_SOURCES;
    public final DeferredRegister<StructureType<?>> STRUCTURE_TYPES;
    public final DeferredRegister<StructurePlacementType<?>> STRUCTURE_PLACEMENT_TYPES;
    public final DeferredRegister<StructurePieceType> STRUCTURE_PIECE_TYPES;
    public final DeferredRegister<PlacementModifierType<?>> PLACEMENT_MODIFIER_TYPES;
    public final DeferredRegister<Feature<?>> FEATURES;

    public AkumaRegistry(String namespace) {
        BLOCKS = DeferredRegister.create(key("block"), namespace);
        BLOCK_ENTITY_TYPES = DeferredRegister.create(key("block_entity_type"), namespace);
        CREATIVE_MODE_TABS = DeferredRegister.create(key("creative_mode_tab"), namespace);
        ENTITY_TYPES = DeferredRegister.create(key("entity_type"), namespace);
        ITEMS = DeferredRegister.create(key("item"), namespace);
        SOUNDS = DeferredRegister.create(key("sound_event"), namespace);
        FLUIDS = DeferredRegister.create(key("fluid"), namespace);
        FLUID_TYPES = DeferredRegister.create(key("forge:fluid_type"), namespace);
        DENSITY_FUNCTION_TYPES = DeferredRegister.create(key("worldgen/density_function_type"), namespace);
        BIOME_SOURCES = DeferredRegister.create(key("worldgen/biome_source"), namespace);
        STRUCTURE_TYPES = DeferredRegister.create(key("worldgen/structure_type"), namespace);
        STRUCTURE_PLACEMENT_TYPES = DeferredRegister.create(key("worldgen/structure_placement"), namespace);
        STRUCTURE_PIECE_TYPES = DeferredRegister.create(key("worldgen/structure_piece"), namespace);
        PLACEMENT_MODIFIER_TYPES = DeferredRegister.create(key("worldgen/placement_modifier_type"), namespace);
        FEATURES = DeferredRegister.create(key("worldgen/feature"), namespace);
    }

    /** Attaches every register to the mod's event bus. */
    public void register(IEventBus bus) {
        for (DeferredRegister<?> register : List.of(BLOCKS, BLOCK_ENTITY_TYPES, CREATIVE_MODE_TABS, ENTITY_TYPES, ITEMS,
                SOUNDS, FLUIDS, FLUID_TYPES, DENSITY_FUNCTION_TYPES, BIOME_SOURCES, STRUCTURE_TYPES,
                STRUCTURE_PLACEMENT_TYPES, STRUCTURE_PIECE_TYPES, PLACEMENT_MODIFIER_TYPES, FEATURES)) {
            register.register(bus);
        }
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation(name));
    }

    /** The registry path of a display name: "Knock Up Stream" gives "knock_up_stream". */
    private static String path(String displayName) {
        return displayName.toLowerCase(Locale.ROOT).replace(' ', '_');
    }

    /** Registers the block under the path of its display name, with a plain block item of the same path. */
    public <T extends Block> RegistryObject<T> registerBlock(String displayName, Supplier<T> block) {
        RegistryObject<T> registered = registerBlockOnly(displayName, block);
        ITEMS.register(registered.getId().m_135815_(), () -> new BlockItem(registered.get(), new Item.Properties()));
        return registered;
    }

    /** Registers the block under the path of its display name, with no item. */
    public <T extends Block> RegistryObject<T> registerBlockOnly(String displayName, Supplier<T> block) {
        return BLOCKS.register(path(displayName), block);
    }

    public <T extends BlockEntity> RegistryObject<BlockEntityType<T>> registerBlockEntityType(String path, Supplier<BlockEntityType<T>> type) {
        return BLOCK_ENTITY_TYPES.register(path, type);
    }

    public RegistryObject<CreativeModeTab> registerCreativeTab(String name, Supplier<CreativeModeTab> tab) {
        return CREATIVE_MODE_TABS.register(path(name), tab);
    }

    /** The builder of a living mob's entity type. */
    public static <T extends Entity> EntityType.Builder<T> createMobType(EntityType.EntityFactory<T> factory, MobCategory category) {
        return EntityType.Builder.m_20704_(factory, category);
    }
}
