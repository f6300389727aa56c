// Stand-in for Minecraft's BlockEntity: the data of a block, saved into and loaded from a compound tag.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    /** level */
    @Nullable
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    /** remove */
    protected boolean f_58859_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** getLevel */
    @Nullable
    public Level m_58904_() {
        return f_58857_;
    }

    /** setLevel */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /** load */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithFullMetadata */
    public final CompoundTag m_187480_() {
        CompoundTag tag = m_187482_();
        ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type);
        // A type with no registry id is saved without an id here; Minecraft throws instead.
        if (id != null) tag.m_128359_("id", id.toString());
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    /** saveWithoutMetadata */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** setChanged */
    public void m_6596_() {
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** getBlockState */
    public BlockState m_58900_() {
        return blockState;
    }

    /** setBlockState */
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    /** getUpdatePacket */
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** getUpdateTag */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** isRemoved */
    public boolean m_58901_() {
        return f_58859_;
    }

    /** setRemoved */
    public void m_7651_() {
        this.f_58859_ = true;
    }

    /** clearRemoved */
    public void m_6339_() {
        this.f_58859_ = false;
    }

    /** getType */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** Forge: onLoad */
    public void onLoad() {
    }

    /** Forge: onChunkUnloaded */
    public void onChunkUnloaded() {
    }
}
