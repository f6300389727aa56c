// Stand-in for Minecraft's Registries: the keys of the registries the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public class Registries {
    /** BLOCK */
    public static final ResourceKey<Registry<Block>> f_256747_ = key("block");
    /** ITEM */
    public static final ResourceKey<Registry<Item>> f_256913_ = key("item");
    /** FLUID */
    public static final ResourceKey<Registry<Fluid>> f_256808_ = key("fluid");
    /** SOUND_EVENT */
    public static final ResourceKey<Registry<SoundEvent>> f_256840_ = key("sound_event");
    /** CREATIVE_MODE_TAB */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = key("creative_mode_tab");
    /** RECIPE_SERIALIZER */
    public static final ResourceKey<Registry<RecipeSerializer<?>>> f_256764_ = key("recipe_serializer");
    /** STRUCTURE_PROCESSOR */
    public static final ResourceKey<Registry<StructureProcessorType<?>>> f_256983_ = key("worldgen/structure_processor");
    /** DAMAGE_TYPE */
    public static final ResourceKey<Registry<DamageType>> f_268580_ = key("damage_type");
    /** DIMENSION: the levels */
    public static final ResourceKey<Registry<Level>> f_256858_ = key("dimension");
    /** DIMENSION_TYPE */
    public static final ResourceKey<Registry<DimensionType>> f_256787_ = key("dimension_type");
    /** LEVEL_STEM */
    public static final ResourceKey<Registry<LevelStem>> f_256862_ = key("dimension");
    /** BIOME */
    public static final ResourceKey<Registry<Biome>> f_256952_ = key("worldgen/biome");
    /** CONFIGURED_CARVER */
    public static final ResourceKey<Registry<ConfiguredWorldCarver<?>>> f_257003_ = key("worldgen/configured_carver");
    /** CONFIGURED_FEATURE */
    public static final ResourceKey<Registry<ConfiguredFeature<?, ?>>> f_256911_ = key("worldgen/configured_feature");
    /** PLACED_FEATURE */
    public static final ResourceKey<Registry<PlacedFeature>> f_256988_ = key("worldgen/placed_feature");
    /** STRUCTURE */
    public static final ResourceKey<Registry<Structure>> f_256944_ = key("worldgen/structure");
    /** STRUCTURE_SET */
    public static final ResourceKey<Registry<StructureSet>> f_256998_ = key("worldgen/structure_set");
    /** PROCESSOR_LIST */
    public static final ResourceKey<Registry<StructureProcessorList>> f_257011_ = key("worldgen/processor_list");
    /** TEMPLATE_POOL */
    public static final ResourceKey<Registry<StructureTemplatePool>> f_256948_ = key("worldgen/template_pool");
    /** NOISE */
    public static final ResourceKey<Registry<NormalNoise.NoiseParameters>> f_256865_ = key("worldgen/noise");
    /** DENSITY_FUNCTION */
    public static final ResourceKey<Registry<DensityFunction>> f_257040_ = key("worldgen/density_function");
    /** NOISE_SETTINGS */
    public static final ResourceKey<Registry<NoiseGeneratorSettings>> f_256932_ = key("worldgen/noise_settings");

    private Registries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation(name));
    }
}
