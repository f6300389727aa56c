// Stand-in for Minecraft's CompoundTag: named tags, kept as put and given back by type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new HashMap<>());
    }

    CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** isEmpty */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** put */
    @Nullable
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    /** get */
    @Nullable
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    /** getTagType: 0 if absent */
    public byte m_128435_(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.m_7060_();
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type); type 99 matches any number */
    public boolean m_128425_(String key, int type) {
        int found = m_128435_(key);
        if (found == type) {
            return true;
        }
        return type == TAG_ANY_NUMERIC && found >= TAG_BYTE && found <= TAG_DOUBLE;
    }

    /** remove */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** putByte */
    public void m_128344_(String key, byte value) {
        tags.put(key, ByteTag.m_128266_(value));
    }

    /** putShort */
    public void m_128376_(String key, short value) {
        tags.put(key, ShortTag.m_129258_(value));
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, IntTag.m_128679_(value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.m_128882_(value));
    }

    /** putFloat */
    public void m_128350_(String key, float value) {
        tags.put(key, FloatTag.m_128566_(value));
    }

    /** putDouble */
    public void m_128347_(String key, double value) {
        tags.put(key, DoubleTag.m_128500_(value));
    }

    /** putBoolean */
    public void m_128379_(String key, boolean value) {
        tags.put(key, ByteTag.m_128273_(value));
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putByteArray */
    public void m_128382_(String key, byte[] value) {
        tags.put(key, new ByteArrayTag(value));
    }

    /** putIntArray */
    public void m_128385_(String key, int[] value) {
        tags.put(key, new IntArrayTag(value));
    }

    /** putLongArray */
    public void m_128388_(String key, long[] value) {
        tags.put(key, new LongArrayTag(value));
    }

    /** putUUID: as four ints */
    public void m_128362_(String key, UUID value) {
        tags.put(key, NbtUtils.m_129226_(value));
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        Tag tag = tags.get(key);
        return tag instanceof IntArrayTag array && array.size() == 4;
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        return NbtUtils.m_129233_(tags.get(key));
    }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag number ? number : null;
    }

    /** getByte */
    public byte m_128445_(String key) {
        NumericTag number = number(key);
        return number == null ? 0 : number.m_7063_();
    }

    /** getShort */
    public short m_128448_(String key) {
        NumericTag number = number(key);
        return number == null ? 0 : number.m_7053_();
    }

    /** getInt */
    public int m_128451_(String key) {
        NumericTag number = number(key);
        return number == null ? 0 : number.m_7047_();
    }

    /** getLong */
    public long m_128454_(String key) {
        NumericTag number = number(key);
        return number == null ? 0L : number.m_7046_();
    }

    /** getFloat */
    public float m_128457_(String key) {
        NumericTag number = number(key);
        return number == null ? 0.0F : number.m_7057_();
    }

    /** getDouble */
    public double m_128459_(String key) {
        NumericTag number = number(key);
        return number == null ? 0.0 : number.m_7061_();
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    /** getString: "" if absent */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.m_7916_() : "";
    }

    /** getByteArray */
    public byte[] m_128463_(String key) {
        return tags.get(key) instanceof ByteArrayTag tag ? tag.m_128227_() : new byte[0];
    }

    /** getIntArray */
    public int[] m_128465_(String key) {
        return tags.get(key) instanceof IntArrayTag tag ? tag.m_128648_() : new int[0];
    }

    /** getLongArray */
    public long[] m_128467_(String key) {
        return tags.get(key) instanceof LongArrayTag tag ? tag.m_128851_() : new long[0];
    }

    /** getCompound: a new empty compound if absent */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getList(key, element type): a new empty list if absent or of another type */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type)) {
            return list;
        }
        return new ListTag();
    }

    /** merge: copies the other's entries in, merging nested compounds */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> entry : other.tags.entrySet()) {
            Tag tag = entry.getValue();
            if (tag instanceof CompoundTag nested && tags.get(entry.getKey()) instanceof CompoundTag own) {
                own.m_128391_(nested);
            } else {
                tags.put(entry.getKey(), tag.m_6426_());
            }
        }
        return this;
    }

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new HashMap<>();
        tags.forEach((key, tag) -> copy.put(key, tag.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().m_7060_());
            output.writeUTF(entry.getKey());
            entry.getValue().m_6434_(output);
        }
        output.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof CompoundTag tag && tag.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /**
     * Keys are printed bare and in hash-map order here. Minecraft prints SNBT, which sorts the
     * keys and quotes any that need it.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            if (text.length() > 1) {
                text.append(',');
            }
            text.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return text.append('}').toString();
    }
}
