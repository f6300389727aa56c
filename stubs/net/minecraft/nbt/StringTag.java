// Stand-in for Minecraft's StringTag: one string.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    /** valueOf */
    public static StringTag m_129297_(String data) {
        return new StringTag(data);
    }

    @Override
    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public StringTag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return data;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeUTF(data);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof StringTag tag && tag.data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        // Always uses double quotes; Minecraft switches to single quotes when the text holds a
        // double quote but no single one.
        return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
