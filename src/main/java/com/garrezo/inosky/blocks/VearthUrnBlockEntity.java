package com.garrezo.inosky.blocks;

import com.garrezo.inosky.init.SkyUrns;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

/**
 * Urn carrying four motif sherds (one per side, null where blank). Unless set from an item,
 * they are drawn deterministically from the position.
 */
public class VearthUrnBlockEntity extends BlockEntity {

    public static final String TAG_SHERDS = "sherds";

    /** one chance in this many per side when drawing from a position. */
    static final int ONE_IN = 3;

    /** sides set from an item or loaded from NBT; null means "draw from position". */
    @Nullable
    private SkyUrns.Motif[] sides;

    public VearthUrnBlockEntity(BlockPos pos, BlockState state) {
        super(SkyUrns.BLOCK_ENTITY.get(), pos, state);
    }

    /** the sherds on display: the stored ones when there are any, otherwise drawn. */
    public SkyUrns.Motif[] sides() {
        // Positions are not stored; when nothing is set, the same position always gives the same
        // sides.
        return this.sides != null ? this.sides : drawn(this.f_58858_);
    }

    /**
     * The deterministic draw: the position is hashed once, then each of the four sides reads its own
     * 12 bits; a side gets a motif one time in {@link #ONE_IN}.
     */
    public static SkyUrns.Motif[] drawn(BlockPos pos) {
        long seed = Mth.m_14130_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        SkyUrns.Motif[] motifs = SkyUrns.Motif.values();
        SkyUrns.Motif[] out = new SkyUrns.Motif[4];
        for (int i = 0; i < 4; i++) {
            // Each side reads the seed shifted by 0, 12, 24 or 36 bits. The motif index reads the
            // same window shifted 4 more bits, so it differs from the bits behind the one-in-three
            // test.
            long roll = seed >>> (i * 12);
            // floorMod keeps the result from going negative on a negative hash.
            if (Math.floorMod(roll, ONE_IN) == 0) {
                out[i] = motifs[(int) Math.floorMod(roll >>> 4, motifs.length)];
            }
        }
        return out;
    }

    /** the horizontal facing of the block state. */
    public Direction getDirection() {
        return this.m_58900_().m_61143_(BlockStateProperties.f_61374_);
    }

    /** adopts the sherds recorded on a placed item; an item without them gives all blank sides. */
    public void setFromItem(ItemStack stack) {
        this.sides = read(BlockItem.m_186336_(stack));
        // An explicit all-blank array is stored, so an item without sherds never falls back to
        // drawing from the position.
        if (this.sides == null) this.sides = new SkyUrns.Motif[4];
        this.m_6596_();
    }

    /** the urn item, with the sherds recorded when at least one side is not blank. */
    public static ItemStack item(SkyUrns.Motif[] sides) {
        ItemStack stack = new ItemStack(SkyUrns.VEARTH_URN_ITEM.get());
        // Items with all blank sides carry no tag, so placing one gives blank sides through
        // setFromItem.
        if (Arrays.stream(sides).anyMatch(side -> side != null)) {
            CompoundTag tag = new CompoundTag();
            write(tag, sides);
            BlockItem.m_186338_(stack, SkyUrns.BLOCK_ENTITY.get(), tag);
        }
        return stack;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Saves the sides currently shown, so a drawn set is written out and stays fixed after
        // reload.
        write(tag, this.sides());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without a sherd list leaves the sides null, so they are drawn again from the
        // position.
        this.sides = read(tag);
    }

    /** sync on block update and chunk send. */
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        // Sends the full saved data to the client so it shows the same sherds.
        return this.m_187482_();
    }

    /** sherd ids by side, "minecraft:brick" standing in for a blank side. */
    private static void write(CompoundTag tag, SkyUrns.Motif[] sides) {
        ListTag list = new ListTag();
        for (SkyUrns.Motif side : sides) {
            // Blank sides are written as a placeholder id, keeping all four slots in order.
            list.add(StringTag.m_129297_(side == null ? "minecraft:brick" : SkyUrns.sherdId(side).toString()));
        }
        tag.m_128365_(TAG_SHERDS, list);
    }

    /** null when the tag holds no sherd list, so the sides are drawn from the position. */
    @Nullable
    private static SkyUrns.Motif[] read(@Nullable CompoundTag tag) {
        if (tag == null || !tag.m_128425_(TAG_SHERDS, Tag.TAG_LIST)) return null;
        ListTag list = tag.m_128437_(TAG_SHERDS, Tag.TAG_STRING);
        SkyUrns.Motif[] sides = new SkyUrns.Motif[4];
        // Lists shorter than four leave the remaining sides blank; entries past the fourth are
        // ignored.
        for (int i = 0; i < 4 && i < list.size(); i++) {
            sides[i] = SkyUrns.motifOf(list.m_128778_(i));
        }
        return sides;
    }

}
