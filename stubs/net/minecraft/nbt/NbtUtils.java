// Stand-in for Minecraft's NbtUtils: UUIDs as int arrays, block states as name and properties.
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class NbtUtils {
    private NbtUtils() {
    }

    /** createUUID: four ints, most significant first */
    public static IntArrayTag m_129226_(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** loadUUID */
    public static UUID m_129233_(Tag tag) {
        if (!(tag instanceof IntArrayTag array) || array.size() != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + tag);
        }
        int[] ints = array.m_128648_();
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    /** readBlockState: the block by "Name", its "Properties" set by name; air if the block is unknown */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", Tag.TAG_STRING)) {
            return Blocks.f_50016_.m_49966_();
        }
        ResourceLocation name = new ResourceLocation(tag.m_128461_("Name"));
        Optional<? extends Holder<Block>> block = blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, name));
        if (block.isEmpty()) {
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = block.get().m_203334_().m_49966_();
        if (tag.m_128425_("Properties", Tag.TAG_COMPOUND)) {
            CompoundTag properties = tag.m_128469_("Properties");
            for (String key : properties.m_128431_()) {
                Property<?> property = block.get().m_203334_().m_49965_().m_61081_(key);
                if (property != null) {
                    state = withValue(state, property, properties.m_128461_(key));
                }
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        Optional<T> parsed = property.m_6215_(value);
        // An unparsable value leaves the state unchanged without a word; Minecraft does the same
        // but also logs a warning.
        return parsed.isPresent() ? state.m_61124_(property, parsed.get()) : state;
    }

    /** writeBlockState: "Name" and, if any, "Properties" by name */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())));
        Map<Property<?>, Comparable<?>> values = state.m_61148_();
        if (!values.isEmpty()) {
            CompoundTag properties = new CompoundTag();
            values.forEach((property, value) -> properties.m_128359_(property.m_61708_(), nameOf(property, value)));
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String nameOf(Property<T> property, Comparable<?> value) {
        return property.m_6940_((T) value);
    }
}
