package com.garrezo.inosky.structures;

import com.garrezo.inosky.entities.GreatSerpentEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * The Great Serpent's lair, placed from a template, with the serpent spawned on its post.
 *
 * <p>The serpent is spawned by this piece, in the chunk that holds the post, and is restricted to the lair's middle.</p>
 */
public class SerpentLairPiece extends TemplateStructurePiece {

    /** The template's side. */
    public static final int SIDE = 31;

    /** How far the template's base sits below the rim. */
    public static final int SURFACE = 7;

    /** Blocks of floor at the bottom of the template. */
    public static final int BOTTOM = 1;

    /** How far the post stands from the middle, along the unrotated template's -x. */
    public static final int POST_WEST = 7;

    /** The rotation's fixed point: the middle of the plan, on its base. */
    private static final BlockPos PIVOT = new BlockPos(15, 0, 15);

    private static final ResourceLocation TEMPLATE = new ResourceLocation("inosky", "serpent_lair/repaire_du_serpent");

    /**
     * @param threshold the rim's height; the template's base is placed {@link #SURFACE} below it
     */
    public SerpentLairPiece(StructureTemplateManager templates, BlockPos centre, int threshold, Rotation rotation) {
        // The piece's position is the template's corner: the centre lowered to SURFACE below the
        // rim, then moved back by PIVOT, so the template's middle lands on the centre.
        super(SkyStructures.SERPENT_LAIR_PIECE.get(), 0, templates, TEMPLATE, TEMPLATE.toString(), settings(rotation), new BlockPos(centre.m_123341_(), threshold - SURFACE, centre.m_123343_()).m_121996_(PIVOT));
    }

    public SerpentLairPiece(StructureTemplateManager templates, CompoundTag tag) {
        // The rotation is read back from the "Rot" tag that the save method writes, so the two tag
        // names must match.
        super(SkyStructures.SERPENT_LAIR_PIECE.get(), tag, templates, location -> settings(Rotation.valueOf(tag.m_128461_("Rot"))));
    }

    /** The middle of the lair, just above its floor. */
    public BlockPos middle() {
        // 15 is the middle of a 31-wide template; the bounding box minimum is used so the result
        // holds for every rotation about the pivot.
        return new BlockPos(f_73383_.m_162395_() + 15, f_73383_.m_162396_() + BOTTOM + 1, f_73383_.m_162398_() + 15);
    }

    /** The post the serpent spawns on: {@link #POST_WEST} from the middle, turned with the piece's rotation. */
    public BlockPos post() {
        // The offset is rotated about the origin with the piece's own rotation, so the post
        // follows the template however it is turned.
        return middle().m_121955_(StructureTemplate.m_74593_(new BlockPos(-POST_WEST, 0, 0), Mirror.NONE, f_73657_.m_74404_(), BlockPos.f_121853_));
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        // Saved by name so the tag can be read back with Rotation.valueOf.
        tag.m_128359_("Rot", f_73657_.m_74404_().name());
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        super.m_213694_(level, structures, generator, random, chunkBox, chunk, pivot);
        /* Only the chunk that holds the post spawns the serpent, so it is spawned once. */
        BlockPos post = post();
        // chunkBox covers only the chunk being placed, so without this check the serpent would be
        // spawned once per chunk the lair touches.
        if (!chunkBox.m_71051_(post)) {
            return;
        }
        GreatSerpentEntity serpent = SkyEntities.GREAT_SERPENT.get().m_20615_(level.m_6018_());
        if (serpent != null) {
            BlockPos middle = middle();
            // atan2 of the z and x offsets gives the angle pointing from the middle out towards
            // the post.
            float yaw = (float) Math.toDegrees(Math.atan2(post.m_123343_() - middle.m_123343_(), post.m_123341_() - middle.m_123341_()));
            serpent.m_7678_(post.m_123341_() + 0.5, post.m_123342_(), post.m_123343_() + 0.5, yaw, 0.0F);
            // Body and head yaw are set along with the position so the serpent does not turn on
            // its first tick.
            serpent.m_5618_(yaw);
            serpent.m_5616_(yaw);
            /* Keeps the serpent within 28 blocks of the lair's middle. */
            serpent.m_21446_(middle, 28);
            // Finalized with the STRUCTURE spawn type and no spawn group data before it is added
            // to the level.
            serpent.m_6518_(level, level.m_6436_(post), MobSpawnType.STRUCTURE, null, null);
            level.m_47205_(serpent);
        }
    }

    @Override
    protected void m_213704_(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box) {
    }

    /** Rotates about {@link #PIVOT} and leaves out the template's structure blocks. */
    private static StructurePlaceSettings settings(Rotation rotation) {
        // Mirror is left at none; ignoring entities and structure blocks keeps template metadata
        // out of the world.
        return new StructurePlaceSettings().m_74379_(rotation).m_74385_(PIVOT).m_74402_(true).m_74383_(BlockIgnoreProcessor.f_74046_);
    }
}
