/*
 * Registers the sky dimension's worldgen types as static fields. Seven density function types, two
 * features, a biome source codec and a placement modifier type go through registers held by
 * SkyRegistry. Two structure processor types go through a DeferredRegister owned by this class.
 * The fields are created in declaration order when the class initialises, and init() triggers
 * that.
 */
package com.garrezo.inosky.init;

import com.garrezo.inosky.util.SkyRegistry;
import com.garrezo.inosky.worldgen.BirkaScarFeature;
import com.garrezo.inosky.worldgen.ClearOfGiantJackFilter;
import com.garrezo.inosky.worldgen.ColumnCacheFunction;
import com.garrezo.inosky.worldgen.HouseStyleProcessor;
import com.garrezo.inosky.worldgen.IslandKindFunction;
import com.garrezo.inosky.worldgen.IslandMaskFunction;
import com.garrezo.inosky.worldgen.MassifFunction;
import com.garrezo.inosky.worldgen.MilkyRoadFeature;
import com.garrezo.inosky.worldgen.OceanMaskFunction;
import com.garrezo.inosky.worldgen.SkypieaBiomeSource;
import com.garrezo.inosky.worldgen.SuspiciousGroundProcessor;
import com.garrezo.inosky.worldgen.WeatheriaFunction;
import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Worldgen registrations for the sky dimension: density function types,
 * features, the {@link SkypieaBiomeSource} codec, a placement modifier and
 * structure processors.
 */
public final class SkyWorldgen {

	private SkyWorldgen() {}

	/**
	 * Each density function type registers the codec produced by f_216232_ on the function's CODEC
	 * holder, not the holder itself.
	 */
	public static final RegistryObject<Codec<? extends DensityFunction>> ISLAND_MASK =
			SkyRegistry.DENSITY_FUNCTION_TYPES.register("island_mask",
					() -> IslandMaskFunction.CODEC.f_216232_());

	public static final RegistryObject<Codec<? extends DensityFunction>> ISLAND_KIND =
			SkyRegistry.DENSITY_FUNCTION_TYPES.register("island_kind",
					() -> IslandKindFunction.CODEC.f_216232_());

	/**
	 * MassifFunction supplies two codecs, so one class backs both massif_strength and massif_lift.
	 */
	public static final RegistryObject<Codec<? extends DensityFunction>> MASSIF_STRENGTH =
			SkyRegistry.DENSITY_FUNCTION_TYPES.register("massif_strength",
					() -> MassifFunction.STRENGTH_CODEC.f_216232_());

	public static final RegistryObject<Codec<? extends DensityFunction>> MASSIF_LIFT =
			SkyRegistry.DENSITY_FUNCTION_TYPES.register("massif_lift",
					() -> MassifFunction.LIFT_CODEC.f_216232_());

	/**
	 * BIRKA_SCARS and MILKY_ROAD take the same NoneFeatureConfiguration.f_67815_ constructor
	 * argument.
	 */
	public static final RegistryObject<BirkaScarFeature> BIRKA_SCARS =
			SkyRegistry.FEATURES.register("birka_scars",
					() -> new BirkaScarFeature(NoneFeatureConfiguration.f_67815_));

	public static final RegistryObject<Codec<? extends DensityFunction>> OCEAN_MASK =
			SkyRegistry.DENSITY_FUNCTION_TYPES.register("ocean_mask",
					() -> OceanMaskFunction.CODEC.f_216232_());

	public static final RegistryObject<MilkyRoadFeature> MILKY_ROAD =
			SkyRegistry.FEATURES.register("milky_road",
					() -> new MilkyRoadFeature(NoneFeatureConfiguration.f_67815_));

	public static final RegistryObject<Codec<? extends DensityFunction>> COLUMN_CACHE =
			SkyRegistry.DENSITY_FUNCTION_TYPES.register("column_cache",
					() -> ColumnCacheFunction.CODEC.f_216232_());

	public static final RegistryObject<Codec<? extends DensityFunction>> WEATHERIA =
			SkyRegistry.DENSITY_FUNCTION_TYPES.register("weatheria",
					() -> WeatheriaFunction.CODEC.f_216232_());

	/**
	 * Registers SkypieaBiomeSource.CODEC directly, with no f_216232_ step as the density function
	 * types above have.
	 */
	public static final RegistryObject<Codec<? extends BiomeSource>> SKYPIEA_BIOME_SOURCE =
			SkyRegistry.BIOME_SOURCES.register("skypiea",
					() -> SkypieaBiomeSource.CODEC);

	/**
	 * The outer lambda is the supplier given to register. The inner lambda is the
	 * PlacementModifierType itself, and its single method returns ClearOfGiantJackFilter.CODEC.
	 */
	public static final RegistryObject<PlacementModifierType<ClearOfGiantJackFilter>> CLEAR_OF_GIANT_JACK =
			SkyRegistry.PLACEMENT_MODIFIER_TYPES.register("clear_of_giant_jack",
					() -> () -> ClearOfGiantJackFilter.CODEC);

	/**
	 * Must stay above HOUSE_STYLE and SUSPICIOUS_GROUND, because static fields initialise in
	 * textual order and their register calls would otherwise find this field still null. Its
	 * entries take effect only once this DeferredRegister is itself registered with an event bus.
	 */
	public static final DeferredRegister<StructureProcessorType<?>> STRUCTURE_PROCESSORS =
			DeferredRegister.create(Registries.f_256983_, "inosky");

	/**
	 * Has the same double-lambda shape as CLEAR_OF_GIANT_JACK: the inner lambda is the
	 * StructureProcessorType and returns the processor's codec.
	 */
	public static final RegistryObject<StructureProcessorType<HouseStyleProcessor>> HOUSE_STYLE =
			STRUCTURE_PROCESSORS.register("house_style",
					() -> () -> HouseStyleProcessor.CODEC);

	public static final RegistryObject<StructureProcessorType<SuspiciousGroundProcessor>> SUSPICIOUS_GROUND =
			STRUCTURE_PROCESSORS.register("suspicious_ground",
					() -> () -> SuspiciousGroundProcessor.CODEC);

	/**
	 * Has no body. Calling it initialises the class and so runs every registration above.
	 */
	public static void init() {}
}
