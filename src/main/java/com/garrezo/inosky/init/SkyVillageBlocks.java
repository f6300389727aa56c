/*
 * Registers the sky village's blocks through SkyRegistry as the class initialises. Fixed blocks
 * are static fields, and per-colour variants are built by looping over the Paint and ShellColour
 * enums into EnumMaps keyed by that enum. Shared property chains come from three builders,
 * cloudStone, shell and paintedWood, and each call to one starts again from m_284310_(). Stairs
 * receive their base block's default state through a supplier, so the base block has to be
 * registered before the stairs are constructed. VEARTH_URN uses registerBlockOnly, and SkyUrns
 * builds its item and block entity type from it.
 */
package com.garrezo.inosky.init;

import com.garrezo.inosky.blocks.ConchLanternBlock;
import com.garrezo.inosky.blocks.ThunderDrumBlock;
import com.garrezo.inosky.blocks.VearthUrnBlock;
import com.garrezo.inosky.blocks.WeatherCloudBlock;
import com.garrezo.inosky.util.SkyRegistry;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.RegistryObject;

/**
 * Skypiea's village building blocks: the cloud-stone set, shell tiles in
 * three colour families, four paints for shutters, doors and awning cloth,
 * and decorative and utility blocks.
 */
public final class SkyVillageBlocks {

	/**
	 * Holds only static registrations, so it is never instantiated.
	 */
	private SkyVillageBlocks() {}

	/**
	 * Property chain shared by the cloud brick, the cut cloud set, the pillar, the pillar wall and
	 * the weather cloud; the wall adds m_60955_ on top of it.
	 */
	private static BlockBehaviour.Properties cloudStone() {
		return BlockBehaviour.Properties.m_284310_()
				.m_284180_(MapColor.f_283811_).m_60913_(1.0f, 3.0f)
				.m_60918_(SoundType.f_56745_);
	}

	// --- Cloud stone -----------------------------------------------------

	public static final RegistryObject<Block> CLOUD_BRICK =
			SkyRegistry.registerBlock("Cloud Brick",
					() -> new Block(cloudStone()));

	/**
	 * Declared before CUT_CLOUD_STAIRS, whose base-state supplier calls CUT_CLOUD.get().
	 */
	public static final RegistryObject<Block> CUT_CLOUD =
			SkyRegistry.registerBlock("Cut Cloud",
					() -> new Block(cloudStone()));

	public static final RegistryObject<SlabBlock> CUT_CLOUD_SLAB =
			SkyRegistry.registerBlock("Cut Cloud Slab",
					() -> new SlabBlock(cloudStone()));

	/**
	 * The base state is passed as a supplier, so CUT_CLOUD.get() runs when the stairs are
	 * constructed rather than when this field initialises, and CUT_CLOUD must be registered by
	 * then.
	 */
	public static final RegistryObject<StairBlock> CUT_CLOUD_STAIRS =
			SkyRegistry.registerBlock("Cut Cloud Stairs",
					() -> new StairBlock(() -> CUT_CLOUD.get().m_49966_(),
							cloudStone()));

	public static final RegistryObject<RotatedPillarBlock> CLOUD_PILLAR =
			SkyRegistry.registerBlock("Cloud Pillar",
					() -> new RotatedPillarBlock(cloudStone()));

	public static final RegistryObject<WallBlock> CLOUD_PILLAR_WALL =
			SkyRegistry.registerBlock("Cloud Pillar Wall",
					() -> new WallBlock(cloudStone().m_60955_()));

	// --- Shell tiles: plain and three colour families --------------------

	public static final RegistryObject<Block> SHELL_TILE =
			SkyRegistry.registerBlock("Shell Tile",
					() -> new Block(shell()));

	/**
	 * Uses the same shell() chain as SHELL_TILE, so the tile and its stairs get identical map
	 * colour, strength values and sound.
	 */
	public static final RegistryObject<StairBlock> SHELL_TILE_STAIRS =
			SkyRegistry.registerBlock("Shell Tile Stairs",
					() -> new StairBlock(() -> SHELL_TILE.get().m_49966_(),
							shell()));

	/**
	 * Filled by the static block below. Both maps must be declared above that block, because
	 * static initialisers run in textual order and the loop would otherwise call put on a null
	 * field.
	 */
	public static final Map<ShellColour, RegistryObject<Block>> COLOURED_SHELL_TILES =
			new EnumMap<>(ShellColour.class);
	/**
	 * Holds one entry per ShellColour, three in all, and each stairs block is built on the tile of
	 * the same colour in COLOURED_SHELL_TILES.
	 */
	public static final Map<ShellColour, RegistryObject<StairBlock>> COLOURED_SHELL_TILE_STAIRS =
			new EnumMap<>(ShellColour.class);

	static {
		// Iterates in declaration order, so registration runs Coral, Amber, Lilac, with the tile
		// before the stairs each time. For CORAL the names are "Coral Shell Tile" and "Coral Shell
		// Tile Stairs".
		for (ShellColour colour : ShellColour.values()) {
			// Kept in a local so that the stairs supplier below captures this colour's tile and
			// takes its default state from it.
			RegistryObject<Block> tile = SkyRegistry.registerBlock(
					colour.display + " Shell Tile",
					() -> new Block(shell().m_284180_(colour.mapColor)));
			COLOURED_SHELL_TILES.put(colour, tile);
			COLOURED_SHELL_TILE_STAIRS.put(colour, SkyRegistry.registerBlock(
					colour.display + " Shell Tile Stairs",
					() -> new StairBlock(() -> tile.get().m_49966_(),
							shell().m_284180_(colour.mapColor))));
		}
	}

	/**
	 * Base chain for every shell tile and stairs. The plain tiles keep f_283745_, while the
	 * coloured variants call m_284180_ again on the result with their ShellColour's mapColor.
	 */
	private static BlockBehaviour.Properties shell() {
		return BlockBehaviour.Properties.m_284310_()
				.m_284180_(MapColor.f_283745_).m_60913_(1.2f, 4.0f)
				.m_60918_(SoundType.f_154660_).m_60999_();
	}

	/** Paints for shutters, doors and awning cloth. */
	public enum Paint {
		/**
		 * Uses the same MapColor constant, f_283745_, as shell(), and has no ShellColour
		 * counterpart.
		 */
		TURQUOISE("Turquoise", MapColor.f_283745_, DyeColor.CYAN),
		CORAL("Coral", MapColor.f_283913_, DyeColor.RED),
		AMBER("Amber", MapColor.f_283832_, DyeColor.YELLOW),
		LILAC("Lilac", MapColor.f_283889_, DyeColor.PURPLE);

		/**
		 * Prefix of each painted block's registered name, for example "Turquoise Shutter" and
		 * "Turquoise Door".
		 */
		public final String display;
		/**
		 * Package-private; read by paintedWood and by the coloured awning loop.
		 */
		final MapColor mapColor;
		public final DyeColor dye;

		Paint(String display, MapColor mapColor, DyeColor dye) {
			this.display = display;
			this.mapColor = mapColor;
			this.dye = dye;
		}
	}

	/**
	 * Holds the same three colours as Paint without TURQUOISE, with identical display names, map
	 * colours and dyes. The two enums are separate, so editing one leaves the other unchanged.
	 */
	public enum ShellColour {
		CORAL("Coral", MapColor.f_283913_, DyeColor.RED),
		AMBER("Amber", MapColor.f_283832_, DyeColor.YELLOW),
		LILAC("Lilac", MapColor.f_283889_, DyeColor.PURPLE);

		public final String display;
		final MapColor mapColor;
		public final DyeColor dye;

		ShellColour(String display, MapColor mapColor, DyeColor dye) {
			this.display = display;
			this.mapColor = mapColor;
			this.dye = dye;
		}
	}

	// --- Paint: shutters, doors, and the awning cloth --------------------

	private static BlockBehaviour.Properties paintedWood(Paint paint) {
		// Called separately inside each shutter supplier and each door supplier. The shutter's
		// spawn predicate and the door's m_278166_ are chained onto those separate results.
		return BlockBehaviour.Properties.m_284310_()
				.m_284180_(paint.mapColor).m_60978_(3.0f)
				.m_60918_(SoundType.f_56736_).m_60955_().m_278183_();
	}

	/**
	 * Holds four entries, one per Paint, filled by the next static block together with
	 * PAINTED_DOORS.
	 */
	public static final Map<Paint, RegistryObject<TrapDoorBlock>> SHUTTERS =
			new EnumMap<>(Paint.class);
	public static final Map<Paint, RegistryObject<DoorBlock>> PAINTED_DOORS =
			new EnumMap<>(Paint.class);

	static {
		// For each paint a shutter is registered and then a door, both using
		// BlockSetType.f_271198_.
		for (Paint paint : Paint.values()) {
			SHUTTERS.put(paint, SkyRegistry.registerBlock(
					paint.display + " Shutter",
					() -> new TrapDoorBlock(paintedWood(paint)
							// mobs never spawn on shutters
							.m_60922_((state, level, pos, type) -> false),
							BlockSetType.f_271198_)));
			PAINTED_DOORS.put(paint, SkyRegistry.registerBlock(
					paint.display + " Door",
					() -> new DoorBlock(paintedWood(paint).m_278166_(PushReaction.DESTROY),
							BlockSetType.f_271198_)));
		}
	}

	// --- Cloud glass ----------------------------------------------------

	public static final RegistryObject<Block> CLOUD_GLASS =
			SkyRegistry.registerBlock("Cloud Glass",
					() -> new Block(BlockBehaviour.Properties.m_284310_()
							.m_284180_(MapColor.f_283811_).m_60978_(0.4f)
							.m_60918_(SoundType.f_56744_).m_60955_()
							.m_60971_((state, level, pos) -> false)
							.m_60960_((state, level, pos) -> false)));

	// --- Utility blocks -------------------------------------------------

	/** Shell lantern giving light level 12. */
	public static final RegistryObject<Block> CONCH_LANTERN =
			SkyRegistry.registerBlock("Conch Lantern",
					() -> new ConchLanternBlock(BlockBehaviour.Properties.m_284310_()
							.m_284180_(MapColor.f_283919_).m_60978_(0.3f)
							.m_60918_(SoundType.f_154660_).m_60953_(state -> 12)
							.m_60955_()));

	/** Registered without a block item; its item is
	 *  {@link SkyUrns#VEARTH_URN_ITEM}. */
	public static final RegistryObject<Block> VEARTH_URN =
			SkyRegistry.registerBlockOnly("Vearth Urn",
					() -> new VearthUrnBlock(BlockBehaviour.Properties.m_284310_()
							.m_284180_(MapColor.f_283762_).m_60978_(0.6f)
							.m_60918_(SoundType.f_271215_).m_278166_(PushReaction.DESTROY)
							.m_60955_()));

	/** Plain awning cloth; mobs never spawn on it. */
	public static final RegistryObject<SlabBlock> AWNING_CLOTH =
			SkyRegistry.registerBlock("Awning Cloth",
					() -> new SlabBlock(BlockBehaviour.Properties.m_284310_()
							.m_284180_(MapColor.f_283750_).m_60978_(0.4f)
							.m_60918_(SoundType.f_56745_)
							.m_60922_((state, level, pos, type) -> false)));

	/**
	 * Holds three entries, TURQUOISE, AMBER and LILAC, so get(Paint.CORAL) returns null and any
	 * loop over Paint.values() that reads this map has to handle that.
	 */
	public static final Map<Paint, RegistryObject<SlabBlock>> COLOURED_AWNINGS =
			new EnumMap<>(Paint.class);

	static {
		for (Paint paint : Paint.values()) {
			// Coral has no coloured awning cloth.
			if (paint == Paint.CORAL) continue;
			// Takes its map colour from the paint, as the shutters and doors do; the rest of the
			// chain matches the plain AWNING_CLOTH.
			COLOURED_AWNINGS.put(paint, SkyRegistry.registerBlock(
					paint.display + " Awning Cloth",
					() -> new SlabBlock(BlockBehaviour.Properties.m_284310_()
							.m_284180_(paint.mapColor).m_60978_(0.4f)
							.m_60918_(SoundType.f_56745_)
							.m_60922_((state, level, pos, type) -> false))));
		}
	}

	// --- Stone -----------------------------------------------------------

	public static final RegistryObject<Block> GILDED_STONE_BRICKS =
			SkyRegistry.registerBlock("Gilded Stone Bricks",
					() -> new Block(BlockBehaviour.Properties.m_284310_()
							.m_284180_(MapColor.f_283947_).m_60913_(1.5f, 6.0f)
							.m_60918_(SoundType.f_56742_)
							.m_60999_()));

	public static final RegistryObject<Block> SHRINE_PLAQUE =
			SkyRegistry.registerBlock("Shrine Plaque",
					() -> new Block(BlockBehaviour.Properties.m_284310_()
							.m_284180_(MapColor.f_283843_)
							.m_60913_(1.0f, 3.0f)
							.m_60918_(SoundType.f_56736_)));

	/**
	 * Has the same strength values and sound as SHRINE_PLAQUE; only the map colour and the block
	 * class differ.
	 */
	public static final RegistryObject<ThunderDrumBlock> THUNDER_DRUM =
			SkyRegistry.registerBlock("Thunder Drum",
					() -> new ThunderDrumBlock(BlockBehaviour.Properties.m_284310_()
							.m_284180_(MapColor.f_283913_)
							.m_60913_(1.0f, 3.0f)
							.m_60918_(SoundType.f_56736_)));

	/**
	 * Uses the cloud-stone properties unchanged.
	 */
	public static final RegistryObject<WeatherCloudBlock> WEATHER_CLOUD =
			SkyRegistry.registerBlock("Weather Cloud",
					() -> new WeatherCloudBlock(cloudStone()));

	/**
	 * Has no body. Calling it forces this class to initialise, which runs every field initialiser
	 * and static block above and so performs all the registrations.
	 */
	public static void init() {}
}
