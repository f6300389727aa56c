package com.garrezo.inosky.worldgen;

import com.garrezo.inosky.init.SkyBlocks;

import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.placement.CaveSurface;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Builds the dimension's noise settings from the density functions in {@link SkyWorldgenKeys}.
 *
 * <p>Density convention (vanilla's): <strong>positive = solid, negative = air</strong>.
 */
public final class SkyTerrain {
	private SkyTerrain() {}

	/**
	 * The surface rules treat this y as the top of the cloud band. The band shape in
	 * bootstrapDensityFunctions already reaches -1 at y 77, so changing one without the other
	 * shifts where the cloud blocks stop.
	 */
	public static final int CLOUD_BAND_TOP = 78;

	public static void bootstrapNoise(BootstapContext<NormalNoise.NoiseParameters> ctx) {
		// The first number is the first octave and each array entry is one octave's amplitude; a
		// 0.0 entry skips that octave.
		ctx.m_255272_(SkyWorldgenKeys.ISLAND_STEEPNESS,
				new NormalNoise.NoiseParameters(-7, 1.0, new double[] { 0.6 }));
		ctx.m_255272_(SkyWorldgenKeys.ISLAND_BROAD,
				new NormalNoise.NoiseParameters(-8, 1.0, new double[] { 0.6, 0.35 }));
		ctx.m_255272_(SkyWorldgenKeys.CLOUD_EDGE,
				new NormalNoise.NoiseParameters(-4, 1.0, new double[] { 0.5 }));
		ctx.m_255272_(SkyWorldgenKeys.CLOUD_SWELL,
				new NormalNoise.NoiseParameters(-7, 1.0, new double[] { 0.55, 0.3 }));
		ctx.m_255272_(SkyWorldgenKeys.ISLAND_DETAIL,
				new NormalNoise.NoiseParameters(-5, 1.0, new double[] { 0.5, 0.25 }));
		ctx.m_255272_(SkyWorldgenKeys.ISLAND_TEXTURE,
				new NormalNoise.NoiseParameters(-3, 1.0, new double[] { 0.6 }));
		ctx.m_255272_(SkyWorldgenKeys.BIRKA_PLATE,
				new NormalNoise.NoiseParameters(-6, 1.0, new double[] { 0.5, 0.0, 0.25 }));
		ctx.m_255272_(SkyWorldgenKeys.BIRKA_CHAR,
				new NormalNoise.NoiseParameters(-5, 1.0, new double[] { 0.6, 0.0, 0.3 }));
	}

	public static void bootstrapDensityFunctions(BootstapContext<DensityFunction> ctx) {
		HolderGetter<NormalNoise.NoiseParameters> noises = ctx.m_255420_(Registries.f_256865_);
		HolderGetter<DensityFunction> densities = ctx.m_255420_(Registries.f_257040_);

		// ---- Registration of the composed functions ----
		ctx.m_255272_(SkyWorldgenKeys.OCEAN_MASK, OceanMaskFunction.INSTANCE);
		// Each key is registered here before the holders below look it up; the holders refer to
		// these keys, so renaming one means changing both places.
		ctx.m_255272_(SkyWorldgenKeys.ISLAND_MASK, IslandMaskFunction.INSTANCE);
		ctx.m_255272_(SkyWorldgenKeys.ISLAND_KIND, IslandKindFunction.INSTANCE);
		ctx.m_255272_(SkyWorldgenKeys.MASSIF_STRENGTH, MassifFunction.STRENGTH);
		ctx.m_255272_(SkyWorldgenKeys.MASSIF_LIFT, MassifFunction.LIFT);
		ctx.m_255272_(SkyWorldgenKeys.WEATHERIA, WeatheriaFunction.INSTANCE);

		// ---- Shared inputs ----
		DensityFunction ocean = DensityFunctions.m_208361_(new DensityFunctions.HolderHolder(
				densities.m_255043_(SkyWorldgenKeys.OCEAN_MASK)));
		// The raw island mask is reused by the coast, the relief gate and the angel blend, so
		// every island shape depends on its 0-to-1 range.
		DensityFunction mask = DensityFunctions.m_208361_(new DensityFunctions.HolderHolder(
				densities.m_255043_(SkyWorldgenKeys.ISLAND_MASK)));
		// 2 * mask - 0.5, clamped to 0..1: zero for a mask of 0.25 or less and full at 0.75 or
		// more, which widens the sea around island cores.
		DensityFunction maskBulge = DensityFunctions.m_208293_(
				DensityFunctions.m_208363_(
						DensityFunctions.m_208264_(2.0), mask),
				DensityFunctions.m_208264_(-0.5)).m_208220_(0.0, 1.0);
		// Sea area: the larger of the ocean mask and the lifted island mask.
		DensityFunction sea = new ColumnCacheFunction(DensityFunctions.m_208382_(ocean, maskBulge));
		DensityFunction kind = DensityFunctions.m_208361_(new DensityFunctions.HolderHolder(
				densities.m_255043_(SkyWorldgenKeys.ISLAND_KIND))); // 0 angel, 1 massif
		DensityFunction massifStrength = DensityFunctions.m_208361_(new DensityFunctions.HolderHolder(
				densities.m_255043_(SkyWorldgenKeys.MASSIF_STRENGTH)));
		DensityFunction massifLift = DensityFunctions.m_208361_(new DensityFunctions.HolderHolder(
				densities.m_255043_(SkyWorldgenKeys.MASSIF_LIFT)));

		// Cloud band: peaks between y 55 and 57 and falls to -1 at y 23 and y 77.
		DensityFunction clearCloudSlab = DensityFunctions.m_208375_(
				DensityFunctions.m_208266_(23, 55, -1.0, 1.0),
				DensityFunctions.m_208266_(57, 77, 1.0, -1.0));

		// 4 * sea * (1 - sea): strongest where the sea mask is half-way.
		DensityFunction openMask = DensityFunctions.m_208363_(
				DensityFunctions.m_208264_(4.0),
				DensityFunctions.m_208363_(sea,
						DensityFunctions.m_208293_(
								DensityFunctions.m_208264_(1.0),
								DensityFunctions.m_208363_(DensityFunctions.m_208264_(-1.0), sea))));
		// The cloud noise is wrapped in a column cache because it uses an xz scale only (y scale
		// 0), so it is computed once per column.
		DensityFunction clearCloudEdge = new ColumnCacheFunction(DensityFunctions.m_208368_(
				noises.m_255043_(SkyWorldgenKeys.CLOUD_EDGE), 0.5, 0.0));
		DensityFunction clearCloudSwell = new ColumnCacheFunction(DensityFunctions.m_208368_(
				noises.m_255043_(SkyWorldgenKeys.CLOUD_SWELL), 0.5, 0.0));
		// Roof bumps are strongest where the sea is half-way, since openMask peaks at 1 for sea
		// 0.5 and is 0 at sea 0 or 1.
		DensityFunction clearCloudRoofField = new ColumnCacheFunction(DensityFunctions.m_208363_(openMask,
				DensityFunctions.m_208363_(DensityFunctions.m_208264_(0.8), clearCloudEdge)));
		// The swell is gated by the 45..55 y ramp, so it only raises the upper part of the band,
		// scaled by the sea amount.
		DensityFunction clearCloudRoofOffset = DensityFunctions.m_208363_(sea,
				DensityFunctions.m_208363_(
						DensityFunctions.m_208266_(45, 55, 0.0, 1.0),
						new ColumnCacheFunction(DensityFunctions.m_208293_(
								DensityFunctions.m_208363_(DensityFunctions.m_208264_(0.85), clearCloudSwell),
								DensityFunctions.m_208363_(DensityFunctions.m_208264_(0.3), clearCloudEdge)))));

		// Cloud sea density is the band shape plus (sea - 1.02) plus the roof terms. With sea at 1
		// and an empty roof it stays just below zero at the band's peak, so solid cloud depends on
		// the roof field and swell pushing it over zero.
		ctx.m_255272_(SkyWorldgenKeys.CLOUD_SEA, DensityFunctions.m_208293_(
				DensityFunctions.m_208293_(clearCloudSlab,
						new ColumnCacheFunction(DensityFunctions.m_208293_(sea,
								DensityFunctions.m_208264_(-1.02)))),
				DensityFunctions.m_208293_(clearCloudRoofField, clearCloudRoofOffset)));

		// ---- Per-kind ceiling (relative height) ----
		DensityFunction ceilOffset = DensityFunctions.m_208293_(
				DensityFunctions.m_208264_(-0.62),
				DensityFunctions.m_208363_(DensityFunctions.m_208264_(0.245), kind));

		// Coast slope, growing with the island kind.
		DensityFunction islandCoast = DensityFunctions.m_208293_(
				DensityFunctions.m_208264_(1.528),
				DensityFunctions.m_208363_(DensityFunctions.m_208264_(1.342), kind));

		// m_208375_ keeps the smaller value: the coast ramp is capped at the kind's ceiling,
		// then lifted by the massif.
		DensityFunction coast = DensityFunctions.m_208293_(
				DensityFunctions.m_208375_(
						DensityFunctions.m_208293_(
								DensityFunctions.m_208363_(islandCoast, mask),
								DensityFunctions.m_208264_(-1.092)),
						ceilOffset),
				massifLift);
		// Fades relief in over the outer edge of the mask.
		DensityFunction maskSlope = DensityFunctions.m_208363_(
				DensityFunctions.m_208264_(5.556), mask).m_208220_(0.0, 1.0);
		// Relief scale: 0.35 base plus a kind share and the massif strength.
		DensityFunction pineScale = DensityFunctions.m_208293_(
				DensityFunctions.m_208264_(0.35),
				DensityFunctions.m_208293_(
						DensityFunctions.m_208363_(DensityFunctions.m_208264_(0.05), kind),
						massifStrength));
		// Broad and detail noise, gated by the mask edge.
		DensityFunction rawPineRelief = DensityFunctions.m_208363_(maskSlope,
				DensityFunctions.m_208363_(pineScale,
						DensityFunctions.m_208293_(
								DensityFunctions.m_208363_(DensityFunctions.m_208264_(1.1),
										DensityFunctions.m_208368_(noises.m_255043_(SkyWorldgenKeys.ISLAND_BROAD), 1.0, 0.0)),
								DensityFunctions.m_208363_(DensityFunctions.m_208264_(0.34),
										DensityFunctions.m_208368_(noises.m_255043_(SkyWorldgenKeys.ISLAND_DETAIL), 0.4, 0.0)))));
		// On angel islands, away from the rim, dips in the relief are reduced by 60%.
		DensityFunction angelMask = DensityFunctions.m_208363_(DensityFunctions.m_208293_(
				DensityFunctions.m_208264_(1.0),
				DensityFunctions.m_208363_(DensityFunctions.m_208264_(-1.0), kind)),
				DensityFunctions.m_208363_(DensityFunctions.m_208264_(4.0),
						DensityFunctions.m_208293_(mask, DensityFunctions.m_208264_(-0.3))).m_208220_(0.0, 1.0));
		// Subtracts 0.6 of the negative part of the raw relief, weighted by angelMask, so on angel
		// islands dips keep 40% of their depth. Example: raw -0.5 with angelMask 1 gives -0.5 +
		// 0.3 = -0.2; raw +0.5 is left unchanged.
		DensityFunction pineRelief = DensityFunctions.m_208293_(rawPineRelief,
				DensityFunctions.m_208363_(DensityFunctions.m_208264_(-0.6),
						DensityFunctions.m_208363_(angelMask,
								DensityFunctions.m_208375_(rawPineRelief, DensityFunctions.m_208264_(0.0)))));
		// Coast plus relief is the relative surface height; the cache below it is evaluated once
		// per column and reused for every y.
		DensityFunction massifTop = DensityFunctions.m_208293_(coast, pineRelief);
		// Height offset: coast plus relief.
		DensityFunction offset = DensityFunctions.m_208361_(massifTop);

		// Ramps from 0 at y 47 to 1 at y 73 and is the blend weight for the islands function
		// below.
		DensityFunction yard = DensityFunctions.m_208266_(47, 73, 0.0, 1.0);
		// Depth falls linearly from 1.5 at y 40 to -3.75 at y 320, then the relative height offset
		// is added, so a larger offset pushes the solid-to-air crossing higher.
		DensityFunction depth = DensityFunctions.m_208293_(DensityFunctions.m_208266_(40, 320, 1.5, -3.75), offset);
		// Steepness factor: 0.9 plus scaled noise.
		DensityFunction factor = DensityFunctions.m_208293_(
				DensityFunctions.m_208264_(0.9),
				DensityFunctions.m_208363_(DensityFunctions.m_208264_(0.45),
						DensityFunctions.m_208368_(noises.m_255043_(SkyWorldgenKeys.ISLAND_STEEPNESS), 0.25, 0.0)));
		// The depth times steepness product is squeezed before being scaled by 4, so the island
		// density keeps a bounded range rather than growing with distance from the surface.
		DensityFunction massif = DensityFunctions.m_208363_(DensityFunctions.m_208264_(4.0),
				DensityFunctions.m_208363_(depth, factor).m_208233_());
		// Fine rock texture, gated like the relief.
		DensityFunction rockTexture = DensityFunctions.m_208363_(maskSlope,
				DensityFunctions.m_208363_(DensityFunctions.m_208264_(0.1),
						DensityFunctions.m_208368_(noises.m_255043_(SkyWorldgenKeys.ISLAND_TEXTURE), 1.0, 1.0)));

		// Blends from -1 below y 47 into the island shape by y 73.
		DensityFunction islands = DensityFunctions.m_224030_(
				yard,
				-1.0,
				DensityFunctions.m_208293_(massif, rockTexture));

		ctx.m_255272_(SkyWorldgenKeys.ISLANDS, islands);
	}

	/**
	 * The final density is a max of all three parts, so any part can add solid blocks but none can
	 * cut into another.
	 */
	public static void bootstrapNoiseSettings(BootstapContext<NoiseGeneratorSettings> ctx) {
		// These holders resolve through the registry, so the density functions they name must be
		// registered in the same datagen run.
		HolderGetter<DensityFunction> densities = ctx.m_255420_(Registries.f_257040_);
		DensityFunction cloudSea = new DensityFunctions.HolderHolder(densities.m_255043_(SkyWorldgenKeys.CLOUD_SEA));
		DensityFunction islands = new DensityFunctions.HolderHolder(densities.m_255043_(SkyWorldgenKeys.ISLANDS));

		// Interpolated islands scaled by 0.64.
		DensityFunction shaped = DensityFunctions.m_208363_(
				DensityFunctions.m_208264_(0.64),
				DensityFunctions.m_208281_(islands)).m_208234_();

		DensityFunction weatheria = new DensityFunctions.HolderHolder(densities.m_255043_(SkyWorldgenKeys.WEATHERIA));
		// Union (max) of the cloud sea, the islands and Weatheria.
		DensityFunction density = DensityFunctions.m_208382_(cloudSea,
				DensityFunctions.m_208382_(shaped, weatheria));

		// Both the default block and the default fluid are set here; with aquifers off and the sea
		// level at -64, no fluid should fill the open sky above that.
		ctx.m_255272_(SkyWorldgenKeys.SKYPIEA_NOISE, new NoiseGeneratorSettings(
				NoiseSettings.m_224525_(-64, 384, 2, 1), // minY -64, height 384, hScale 2, vScale 1
				Blocks.f_50069_.m_49966_(),
				Blocks.f_50016_.m_49966_(),
				router(density),
				surface(),
				List.of(),
				-64,
				false,   // disableMobGeneration
				false,   // aquifers
				false,   // ore veins
				false)); // legacy random source
	}

	/** Only the density slots are used; every other router input is zero. */
	private static NoiseRouter router(DensityFunction density) {
		// A constant zero is shared by every unused router slot, which keeps biome climate and
		// vein inputs flat.
		DensityFunction zero = DensityFunctions.m_208263_();
		return new NoiseRouter(
				zero, zero, zero, zero, zero, zero,
				zero, zero, zero, zero,
				density, density,       // initial_density_without_jaggedness, final_density
				zero, zero, zero);      // vein_toggle, vein_ridged, vein_gap
	}

	/** Surface rules: cloud below the cloud band top, otherwise chosen per biome. */
	private static SurfaceRules.RuleSource surface() {
		// The block suppliers are read here, so surface() must only run after SkyBlocks has been
		// registered.
		SurfaceRules.RuleSource seaC = SurfaceRules.m_189390_(SkyBlocks.SEA_CLOUD.get().m_49966_());
		SurfaceRules.RuleSource islC = SurfaceRules.m_189390_(SkyBlocks.ISLAND_CLOUD.get().m_49966_());
		SurfaceRules.RuleSource grass = SurfaceRules.m_189390_(Blocks.f_50440_.m_49966_());
		SurfaceRules.RuleSource dirt = SurfaceRules.m_189390_(Blocks.f_50493_.m_49966_());
		SurfaceRules.RuleSource ash = SurfaceRules.m_189390_(SkyBlocks.ASHEN_CLOUD.get().m_49966_());
		SurfaceRules.RuleSource scorched = SurfaceRules.m_189390_(SkyBlocks.SCORCHED_CLOUD.get().m_49966_());

		// The sequence applies the first rule that matches. The band-top check comes first, so
		// every surface below CLOUD_BAND_TOP is cloud whatever the biome. Moving it later would
		// let biome rules put grass or dirt there.
		return SurfaceRules.m_198272_(
				// Below the cloud band top: sea cloud in the cloud sea and Weatheria, island cloud elsewhere.
				SurfaceRules.m_189394_(
						SurfaceRules.m_189392_(
								SurfaceRules.m_189400_(VerticalAnchor.m_158922_(CLOUD_BAND_TOP), 0)),
						SurfaceRules.m_198272_(
								SurfaceRules.m_189394_(
										SurfaceRules.m_189416_(SkyWorldgenKeys.CLOUD_SEA_BIOME,
												SkyWorldgenKeys.WEATHERIA_BIOME),
										seaC),
								islC)),
				SurfaceRules.m_189394_(
						SurfaceRules.m_189416_(SkyWorldgenKeys.CLOUD_SEA_BIOME),
						islC),
				SurfaceRules.m_189394_(
						SurfaceRules.m_189416_(SkyWorldgenKeys.WEATHERIA_BIOME),
						SurfaceRules.m_198272_(
								SurfaceRules.m_189394_(
										SurfaceRules.m_202176_(0, false, CaveSurface.FLOOR), grass),
								islC)),
				SurfaceRules.m_189394_(
						SurfaceRules.m_189416_(SkyWorldgenKeys.UPPER_YARD_HEIGHTS),
						SurfaceRules.m_198272_(
								SurfaceRules.m_189394_(
										SurfaceRules.m_189381_(),
										SurfaceRules.m_189390_(Blocks.f_50069_.m_49966_())),
								SurfaceRules.m_189394_(
										SurfaceRules.m_202176_(0, false, CaveSurface.FLOOR), grass),
								SurfaceRules.m_189394_(
										SurfaceRules.m_202176_(3, false, CaveSurface.FLOOR), dirt))),
				SurfaceRules.m_189394_(
						SurfaceRules.m_189416_(SkyWorldgenKeys.UPPER_YARD),
						SurfaceRules.m_198272_(
								SurfaceRules.m_189394_(
										SurfaceRules.m_202176_(0, false, CaveSurface.FLOOR), grass),
								SurfaceRules.m_189394_(
										SurfaceRules.m_202176_(3, false, CaveSurface.FLOOR), dirt))),
				// Birka: near the floor surface, scorched or ashen cloud where the plate noise
				// passes its threshold; island cloud otherwise.
				SurfaceRules.m_189394_(
						SurfaceRules.m_189416_(SkyWorldgenKeys.BIRKA),
						SurfaceRules.m_198272_(
								SurfaceRules.m_189394_(
										SurfaceRules.m_202176_(1, false, CaveSurface.FLOOR),
										SurfaceRules.m_189394_(
												SurfaceRules.m_189409_(SkyWorldgenKeys.BIRKA_PLATE, BIRKA_PLATE_FROM),
												SurfaceRules.m_198272_(
														SurfaceRules.m_189394_(
																SurfaceRules.m_189409_(SkyWorldgenKeys.BIRKA_CHAR,
																		BIRKA_CHAR_FROM),
																scorched),
														ash))),
								islC)),
				// Angel island and beach: island cloud.
				SurfaceRules.m_189394_(
						SurfaceRules.m_189416_(SkyWorldgenKeys.ANGEL_ISLAND,
								SkyWorldgenKeys.ANGEL_BEACH),
						islC));
	}

	/** Noise threshold of BIRKA_PLATE above which Birka plates are placed. */
	public static final double BIRKA_PLATE_FROM = 0.235;
	/** Noise threshold of BIRKA_CHAR above which a plate becomes scorched cloud. */
	public static final double BIRKA_CHAR_FROM = 0.25;
}
