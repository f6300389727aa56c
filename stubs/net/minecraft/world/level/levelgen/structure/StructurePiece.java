// Stand-in for Minecraft's StructurePiece: keeps its type, box and orientation, and saves them.
package net.minecraft.world.level.levelgen.structure;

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
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.jetbrains.annotations.Nullable;

public abstract class StructurePiece {
    private final StructurePieceType type;
    /** genDepth */
    protected int f_73378_;
    /** boundingBox */
    protected BoundingBox f_73383_;
    @Nullable
    private Direction orientation;
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) {
        this.type = type;
        this.f_73378_ = genDepth;
        this.f_73383_ = box;
    }

    /** Reads back what {@link #m_192644_} wrote: "BB", "O" and "GD". */
    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.m_128451_("GD"), box(tag.m_128465_("BB")));
        int orientation = tag.m_128451_("O");
        m_73519_(orientation == -1 ? null : Direction.m_122407_(orientation));
    }

    private static BoundingBox box(int[] corners) {
        return new BoundingBox(corners[0], corners[1], corners[2], corners[3], corners[4], corners[5]);
    }

    /** createTag: the piece's save, its own data last. */
    public final CompoundTag m_192644_(StructurePieceSerializationContext context) {
        // The game's save also starts with the piece type's registry name under "id". This stub
        // writes no "id" entry, only the box, orientation, depth and the piece's own data.
        CompoundTag tag = new CompoundTag();
        tag.m_128385_("BB", new int[]{f_73383_.m_162395_(), f_73383_.m_162396_(), f_73383_.m_162398_(),
                f_73383_.m_162399_(), f_73383_.m_162400_(), f_73383_.m_162401_()});
        tag.m_128405_("O", orientation == null ? -1 : orientation.m_122416_());
        tag.m_128405_("GD", f_73378_);
        m_183620_(context, tag);
        return tag;
    }

    /** addAdditionalSaveData */
    protected abstract void m_183620_(StructurePieceSerializationContext context, CompoundTag tag);

    /** postProcess: places the part of the piece inside {@code chunkBox}. */
    public abstract void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                                   RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot);

    /** getBoundingBox */
    public BoundingBox m_73547_() {
        return f_73383_;
    }



    /** move */
    public void m_6324_(int dx, int dy, int dz) {
        f_73383_.m_162367_(dx, dy, dz);
    }


    /** setOrientation: sets the mirror and rotation the way the game does. */
    public void m_73519_(@Nullable Direction orientation) {
        this.orientation = orientation;
        if (orientation == null) {
            rotation = Rotation.NONE;
            mirror = Mirror.NONE;
        } else {
            switch (orientation) {
                case SOUTH -> {
                    mirror = Mirror.LEFT_RIGHT;
                    rotation = Rotation.NONE;
                }
                case WEST -> {
                    mirror = Mirror.LEFT_RIGHT;
                    rotation = Rotation.CLOCKWISE_90;
                }
                case EAST -> {
                    mirror = Mirror.NONE;
                    rotation = Rotation.CLOCKWISE_90;
                }
                default -> {
                    mirror = Mirror.NONE;
                    rotation = Rotation.NONE;
                }
            }
        }
    }

    /** getRotation */
    public Rotation m_6830_() {
        return rotation;
    }


    /**
     * createChest: a chest at {@code pos} holding {@code lootTable}, if the position is inside
     * {@code box} and holds no chest yet.
     */
    protected boolean m_226762_(ServerLevelAccessor level, BoundingBox box, RandomSource random, BlockPos pos,
                                ResourceLocation lootTable, @Nullable BlockState state) {
        if (!box.m_71051_(pos) || level.m_8055_(pos).m_60713_(Blocks.f_50087_)) {
            return false;
        }
        // With a null state, the default chest is placed as it is. The game first reorients it
        // from the surrounding blocks before placing it.
        level.m_7731_(pos, state == null ? Blocks.f_50087_.m_49966_() : state, 2);
        if (level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            chest.m_59626_(lootTable, random.m_188505_());
        }
        return true;
    }
}
