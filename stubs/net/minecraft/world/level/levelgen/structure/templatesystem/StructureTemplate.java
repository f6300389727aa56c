// Stand-in for Minecraft's StructureTemplate: keeps its size and blocks, saves, loads, turns and places them.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * This stub keeps one block list and one size. Minecraft's template can hold several palettes of
 * the same blocks and lets the place settings pick one for each placement, while this stub always
 * uses its single list.
 */
public class StructureTemplate {
    /** The blocks in template space, in the order they were put in. */
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.f_123288_;

    /**
     * One block of a template, or of a template being placed.
     *
     * @param f_74675_ pos
     * @param f_74676_ state
     * @param f_74677_ nbt, the block entity's data
     */
    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_, @Nullable CompoundTag f_74677_) {
        @Override
        public String toString() {
            return String.format("<StructureBlockInfo | %s | %s | %s>", f_74675_, f_74676_, f_74677_);
        }
    }

    /** getSize */
    public Vec3i m_163801_() {
        return size;
    }

    /** filterBlocks: the blocks of one kind, moved to where the settings put them from {@code offset}. */
    public List<StructureBlockInfo> m_74603_(BlockPos offset, StructurePlaceSettings settings, Block block) {
        List<StructureBlockInfo> found = new ArrayList<>();
        for (StructureBlockInfo info : blocks) {
            if (info.f_74676_().m_60713_(block)) {
                found.add(new StructureBlockInfo(m_74563_(settings, info.f_74675_()).m_121955_(offset),
                        info.f_74676_(), info.f_74677_()));
            }
        }
        return found;
    }

    /** calculateRelativePosition */
    public static BlockPos m_74563_(StructurePlaceSettings settings, BlockPos pos) {
        return m_74593_(pos, settings.m_74401_(), settings.m_74404_(), settings.m_74407_());
    }

    /** transform: mirrors, then turns about {@code pivot} on the x-z plane. */
    public static BlockPos m_74593_(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        boolean mirrored = true;
        switch (mirror) {
            case LEFT_RIGHT -> z = -z;
            case FRONT_BACK -> x = -x;
            default -> mirrored = false;
        }
        int px = pivot.m_123341_();
        int pz = pivot.m_123343_();
        return switch (rotation) {
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> mirrored ? new BlockPos(x, y, z) : pos;
        };
    }

    /** getBoundingBox: the box the template fills once placed from {@code start}. */
    public BoundingBox m_74633_(StructurePlaceSettings settings, BlockPos start) {
        Vec3i last = size.m_7918_(-1, -1, -1);
        BlockPos first = m_74593_(BlockPos.f_121853_, settings.m_74401_(), settings.m_74404_(), settings.m_74407_());
        BlockPos second = m_74593_(BlockPos.f_121853_.m_121955_(last), settings.m_74401_(), settings.m_74404_(),
                settings.m_74407_());
        return BoundingBox.m_162375_(first, second).m_162373_(start);
    }

    /**
     * placeInWorld: sets every block the processors keep, turned with the settings, inside their
     * box if they have one, and loads the block entities' data. False for an empty template.
     */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos offset, BlockPos pivot,
                             StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) {
            return false;
        }
        BoundingBox box = settings.m_74409_();
        // Only blocks are set in this stub. Minecraft's placeInWorld also places the entities the
        // template holds, unless the settings say to ignore them.
        for (StructureBlockInfo original : blocks) {
            StructureBlockInfo placed = new StructureBlockInfo(m_74563_(settings, original.f_74675_()).m_121955_(offset),
                    original.f_74676_(), original.f_74677_() == null ? null : original.f_74677_().m_6426_());
            for (StructureProcessor processor : settings.m_74411_()) {
                placed = placed == null ? null : processor.m_7382_(level, offset, pivot, original, placed, settings);
            }
            if (placed == null || box != null && !box.m_71051_(placed.f_74675_())) {
                continue;
            }
            BlockState state = placed.f_74676_().m_60715_(settings.m_74401_()).m_60717_(settings.m_74404_());
            if (level.m_7731_(placed.f_74675_(), state, flags) && placed.f_74677_() != null) {
                BlockEntity entity = level.m_7702_(placed.f_74675_());
                if (entity != null) {
                    CompoundTag data = placed.f_74677_().m_6426_();
                    data.m_128405_("x", placed.f_74675_().m_123341_());
                    data.m_128405_("y", placed.f_74675_().m_123342_());
                    data.m_128405_("z", placed.f_74675_().m_123343_());
                    entity.m_142466_(data);
                }
            }
        }
        return true;
    }

    /** save: "size", "palette", "blocks" (with "state", "pos" and "nbt") and "entities". */
    public CompoundTag m_74618_(CompoundTag tag) {
        List<BlockState> palette = new ArrayList<>();
        ListTag blockList = new ListTag();
        for (StructureBlockInfo info : blocks) {
            int index = palette.indexOf(info.f_74676_());
            if (index < 0) {
                index = palette.size();
                palette.add(info.f_74676_());
            }
            CompoundTag block = new CompoundTag();
            block.m_128365_("pos", ints(info.f_74675_().m_123341_(), info.f_74675_().m_123342_(), info.f_74675_().m_123343_()));
            block.m_128405_("state", index);
            if (info.f_74677_() != null) {
                block.m_128365_("nbt", info.f_74677_());
            }
            blockList.add(block);
        }
        ListTag paletteList = new ListTag();
        for (BlockState state : palette) {
            paletteList.add(NbtUtils.m_129202_(state));
        }
        tag.m_128365_("size", ints(size.m_123341_(), size.m_123342_(), size.m_123343_()));
        tag.m_128365_("palette", paletteList);
        tag.m_128365_("blocks", blockList);
        // The entities list is always written empty here. Minecraft's save writes out the entities
        // the template holds.
        tag.m_128365_("entities", new ListTag());
        return tag;
    }

    /** load: reads back what {@link #m_74618_} writes (one palette). */
    public void m_248061_(HolderGetter<Block> blockLookup, CompoundTag tag) {
        blocks.clear();
        ListTag sizeList = tag.m_128437_("size", 3);
        size = sizeList.size() == 3
                ? new Vec3i(sizeList.m_128763_(0), sizeList.m_128763_(1), sizeList.m_128763_(2)) : Vec3i.f_123288_;
        ListTag paletteList = tag.m_128437_("palette", 10);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteList.size(); i++) {
            palette.add(NbtUtils.m_247651_(blockLookup, paletteList.m_128728_(i)));
        }
        // No "entities" list is read back in this stub, unlike Minecraft's load.
        ListTag blockList = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag block = blockList.m_128728_(i);
            ListTag pos = block.m_128437_("pos", 3);
            blocks.add(new StructureBlockInfo(new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2)),
                    palette.get(block.m_128451_("state")), block.m_128441_("nbt") ? block.m_128469_("nbt") : null));
        }
    }

    private static ListTag ints(int... values) {
        ListTag list = new ListTag();
        for (int value : values) {
            list.add(IntTag.m_128679_(value));
        }
        return list;
    }
}
