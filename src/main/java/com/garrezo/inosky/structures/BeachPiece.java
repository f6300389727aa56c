package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class BeachPiece extends TemplateStructurePiece {

	/** How many blocks below the ground level the template's bottom layer is placed. */
	public static final int FOUNDATIONS = 5;

	/**
	 * The most blocks of cloud filled in below the piece's bottom layer in any column.
	 */
	private static final int FILL_DEPTH = 24;

	/**
	 * Places the template centred on {@code surface}'s column, rotated to face {@code seaward}.
	 */
	public BeachPiece(final StructureTemplateManager templateManager, final String template, final BlockPos surface, final int seabed, final Direction seaward) {
		this(templateManager, id(template), surface, seabed, rotationFacing(seaward));
	}

	/** The template's bottom layer goes {@link #FOUNDATIONS} blocks below {@code seabed}, with its pivot over {@code surface}'s column. */
	private BeachPiece(final StructureTemplateManager templateManager, final ResourceLocation location, final BlockPos surface, final int seabed, final Rotation rotation) {
		// Subtracting the pivot puts the template's pivot, the centre of its bottom layer, over
		// the surface column.
		super(SkyStructures.BEACH_PIECE.get(), 0, templateManager, location, location.toString(), settings(rotation, pivot(templateManager, location)),
				new BlockPos(surface.m_123341_(), seabed - FOUNDATIONS, surface.m_123343_()).m_121996_(pivot(templateManager, location)));
	}

	/** Places a template at an explicit position and rotation. */
	public BeachPiece(final StructureTemplateManager templateManager, final String template, final BlockPos position, final Rotation rotation) {
		super(SkyStructures.BEACH_PIECE.get(), 0, templateManager, id(template), id(template).toString(), settings(rotation, pivot(templateManager, id(template))), position);
	}

	public BeachPiece(final StructureTemplateManager templateManager, final CompoundTag tag) {
		// Loaded pieces rebuild their settings from the saved rotation name, which must be a
		// Rotation constant name.
		super(SkyStructures.BEACH_PIECE.get(), tag, templateManager, (location) -> settings(Rotation.valueOf(tag.m_128461_("Rot")), pivot(templateManager, location)));
	}

	@Override
	protected void m_183620_(final StructurePieceSerializationContext context, final CompoundTag tag) {
		// The rotation is added next to the base data because the loading constructor reads it
		// back under "Rot".
		super.m_183620_(context, tag);
		tag.m_128359_("Rot", this.f_73657_.m_74404_().name());
	}

	/** After placing the template, fills the air below each non-air bottom block with the island's cloud, down to {@link #FILL_DEPTH} blocks or the first non-air block. */
	@Override
	public void m_213694_(final WorldGenLevel level, final StructureManager structureManager, final ChunkGenerator generator, final RandomSource random,
			final BoundingBox chunkBox, final ChunkPos chunkPos, final BlockPos blockPos) {
		// The template goes down first, so the fill below can see which bottom blocks it set.
		super.m_213694_(level, structureManager, generator, random, chunkBox, chunkPos, blockPos);

		final BlockState cloud = SkyBlocks.ISLAND_CLOUD.get().m_49966_();
		final BoundingBox box = this.f_73383_;

		for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
			for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
				final BlockPos bottom = new BlockPos(x, box.m_162396_(), z);

				// Columns outside the chunk are left to the chunk that contains them, and open
				// bottom columns get no support.
				if (!chunkBox.m_71051_(bottom) || level.m_8055_(bottom).m_60795_()) {
					continue; // outside this chunk, or nothing at the piece's bottom here
				}

				// The fill reaches at most FILL_DEPTH blocks, so a piece over a deep void is not
				// extended down without limit.
				for (int y = box.m_162396_() - 1; y >= box.m_162396_() - FILL_DEPTH; y--) {
					final BlockPos pos = bottom.m_175288_(y);
					final BlockState here = level.m_8055_(pos);

					if (!here.m_60795_()) {
						break; // reached a non-air block
					}

					level.m_7731_(pos, cloud, Block.UPDATE_CLIENTS);
				}
			}
		}
	}

	/**
	 * Data markers in beach templates are ignored.
	 */
	@Override
	protected void m_213704_(final String marker, final BlockPos position, final ServerLevelAccessor level, final RandomSource random, final BoundingBox box) {
	}

	/** The piece's template name. */
	public String name() {
		return this.f_163658_;
	}

	/** The template's footprint as {x size, z size}, in blocks. */
	public static int[] size(final StructureTemplateManager templateManager, final String template) {
		final Vec3i size = templateManager.m_230359_(id(template)).m_163801_();
		return new int[]{size.m_123341_(), size.m_123343_()};
	}

	/** The horizontal rotation turning a template built to face south towards {@code seaward}. */
	public static Rotation rotationFacing(final Direction seaward) {

		// SOUTH and any vertical direction fall to the default and keep the template unrotated.
		return switch (seaward) {
			case WEST -> Rotation.CLOCKWISE_90;
			case NORTH -> Rotation.CLOCKWISE_180;
			case EAST -> Rotation.COUNTERCLOCKWISE_90;
			default -> Rotation.NONE;
		};

	}

	private static ResourceLocation id(final String template) {
		return new ResourceLocation("inosky", "beach/" + template);
	}

	/**
	 * The centre of the template's bottom layer, about which it is rotated.
	 */
	private static BlockPos pivot(final StructureTemplateManager templateManager, final ResourceLocation location) {
		final Vec3i size = templateManager.m_230359_(location).m_163801_();
		// Integer halving puts the pivot at 4 on a 9-wide template, which is its middle block.
		return new BlockPos(size.m_123341_() / 2, 0, size.m_123343_() / 2);
	}

	/** Placement settings rotating the template about {@code pivot}. */
	public static StructurePlaceSettings settings(final Rotation rotation, final BlockPos pivot) {
		// Air in the template is ignored, so existing terrain stays where the template holds air.
		return new StructurePlaceSettings().m_74379_(rotation).m_74385_(pivot).m_163782_(false).m_74402_(true)
				.m_74383_(BlockIgnoreProcessor.f_74048_);
	}
}
