package com.garrezo.inosky.structures;

import com.garrezo.inosky.datagen.SkyChestLoot;
import com.garrezo.inosky.init.SkyBirkaBlocks;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.BirkaScarFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * The vault under the heart of a Birka crater: a template nine blocks square, turned about its
 * middle, whose floor is laid on the bowl's ground.
 *
 * <p>Before the template goes in, the cloud over its floor is cleared to {@link #CLEAR_OVER}
 * above its top; after, its floor is laid in brick, filled down to the cloud, and its one chest is
 * set in its middle.</p>
 */
public class BirkaVaultPiece extends TemplateStructurePiece {
    public static final ResourceLocation TEMPLATE = new ResourceLocation("inosky", "birka/vault");

    /** Half the vault's width: it spans its centre four blocks each way. */
    public static final int HALF = 4;

    /** How far above its top the cloud is cleared, so the vault is not buried. */
    public static final int CLEAR_OVER = 3;

    /** The most brick laid under its floor, down to the cloud. */
    private static final int FILL = 24;

    /** The template turns about its middle, so the centre stays put for every rotation. */
    private static final BlockPos PIVOT = new BlockPos(HALF, 0, HALF);

    /** The chest, in template cells: in the middle, one over the floor. */
    private static final BlockPos CHEST_AT = new BlockPos(HALF, 1, HALF);

    /** The vault with its floor at {@code centre}'s y. */
    public BirkaVaultPiece(StructureTemplateManager templates, BlockPos centre, Rotation rotation) {
        // The template's corner stands PIVOT off the centre, so turning about PIVOT keeps the
        // middle cell on the centre whatever the rotation.
        super(SkyStructures.BIRKA_VAULT_PIECE.get(), 0, templates, TEMPLATE, TEMPLATE.toString(),
                settings(rotation), centre.m_121996_(PIVOT));
        // The box comes from the corner and a fixed width of nine, not from the template, so a
        // vault without its file still covers the heart.
        this.f_73383_ = box(this.f_73658_, this.f_73656_);
    }

    /** Only the rotation is read back; the pivot is fixed. */
    public BirkaVaultPiece(StructureTemplateManager templates, CompoundTag tag) {
        super(SkyStructures.BIRKA_VAULT_PIECE.get(), tag, templates,
                id -> settings(Rotation.valueOf(tag.m_128461_("Rot"))));
        // Worked out again from the corner, as when first built, so a loaded vault covers the same
        // columns.
        this.f_73383_ = box(this.f_73658_, this.f_73656_);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        // Saves the rotation by enum name, which the loading constructor parses with
        // Rotation.valueOf.
        tag.m_128359_("Rot", this.f_73657_.m_74404_().name());
    }

    /**
     * Both constructors take their settings from here, so a loaded vault turns exactly as it did
     * when planned.
     */
    private static StructurePlaceSettings settings(Rotation rotation) {
        return new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74385_(PIVOT)
                .m_74383_(BlockIgnoreProcessor.f_74046_);
    }

    /**
     * Its centre four blocks each way, from its floor to its template's top; at least the floor
     * when the template is missing, so the vault still stands square on the heart.
     */
    private static BoundingBox box(BlockPos corner, StructureTemplate template) {
        // A template with no size still gives a one-block floor. A template six high with its
        // floor at y 70 spans y 70 to 75.
        int height = Math.max(1, template.m_163801_().m_123342_());
        return new BoundingBox(corner.m_123341_(), corner.m_123342_(), corner.m_123343_(),
                corner.m_123341_() + 2 * HALF, corner.m_123342_() + height - 1, corner.m_123343_() + 2 * HALF);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        // Held before placing, because placing the template works the box out anew.
        BoundingBox box = this.f_73383_;
        int floor = box.m_162396_();
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();

        // The cloud over its floor goes first, so what the template itself holds is kept.
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
            for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                // A column is cleared whole in the one chunk that holds its floor, so no column is
                // cleared twice.
                if (!chunkBox.m_71051_(at.m_122178_(x, floor, z))) {
                    continue;
                }
                // With the floor at 70 and the top at 75, cloud is cleared from 71 to 78; every
                // other block stays.
                for (int y = floor + 1; y <= box.m_162400_() + CLEAR_OVER; y++) {
                    if (BirkaScarFeature.cloud(level.m_8055_(at.m_122178_(x, y, z)))) {
                        // Flag 2 sends the change to clients without updating neighbours.
                        level.m_7731_(at, air, 2);
                    }
                }
            }
        }

        super.m_213694_(level, structures, generator, random, chunkBox, chunk, pivot);
        // The template's own box would be empty without its file, so the vault's is kept.
        this.f_73383_ = box;

        // Its floor is brick throughout, and brick fills under it down to the cloud.
        BlockState brick = SkyBirkaBlocks.BRICK.get().m_49966_();
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
            for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                if (!chunkBox.m_71051_(at.m_122178_(x, floor, z))) {
                    continue;
                }
                // Laid after the template, so brick replaces whatever the template's bottom layer
                // holds.
                level.m_7731_(at, brick, 2);
                // At most FILL blocks: under a floor at 70, from 69 down to 46. It also stops at
                // the first cloud block and at the level's lowest y.
                for (int y = floor - 1; y > floor - 1 - FILL && y >= level.m_141937_()
                        && !BirkaScarFeature.cloud(level.m_8055_(at.m_122178_(x, y, z))); y--) {
                    level.m_7731_(at, brick, 2);
                }
            }
        }

        // Its one chest, turned with the vault.
        BlockPos chest = this.f_73658_.m_121955_(StructureTemplate.m_74563_(this.f_73657_, CHEST_AT));
        m_226762_(level, chunkBox, random, chest, SkyChestLoot.BIRKA_VAULT, Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, this.f_73657_.m_74404_().m_55954_(Direction.SOUTH)));
    }

    /**
     * Left empty, so data markers in the template produce nothing.
     */
    @Override
    protected void m_213704_(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box) {
    }
}
