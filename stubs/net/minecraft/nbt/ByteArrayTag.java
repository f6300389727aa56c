// Stand-in for Minecraft's ByteArrayTag: an array of byte, kept as given.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    /** getAsByteArray: the array itself */
    public byte[] m_128227_() {
        return data;
    }

    public int size() {
        return data.length;
    }

    @Override
    public byte m_7060_() {
        return TAG_BYTE_ARRAY;
    }

    @Override
    public ByteArrayTag m_6426_() {
        return new ByteArrayTag(Arrays.copyOf(data, data.length));
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (byte value : data) {
            output.writeByte(value);
        }
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ByteArrayTag tag && Arrays.equals(tag.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    /**
     * Prints a plain Java array such as [1, 2]. Minecraft prints the SNBT form [B;1B,2B].
     */
    @Override
    public String toString() {
        return Arrays.toString(data);
    }
}
