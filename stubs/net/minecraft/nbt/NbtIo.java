// Stand-in for Minecraft's NbtIo: the binary NBT form, gzip-compressed in files.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    private NbtIo() {
    }

    /** readCompressed(file) */
    public static CompoundTag m_128937_(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            return m_128939_(input);
        }
    }

    /** readCompressed(stream) */
    public static CompoundTag m_128939_(InputStream input) throws IOException {
        return m_128928_(new DataInputStream(new BufferedInputStream(new GZIPInputStream(input))));
    }

    /** writeCompressed(tag, file) */
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (OutputStream output = new FileOutputStream(file)) {
            m_128947_(tag, output);
        }
    }

    /** writeCompressed(tag, stream) */
    public static void m_128947_(CompoundTag tag, OutputStream output) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(output)));
        m_128941_(tag, data);
        data.close();
    }

    /** write: a named root compound */
    public static void m_128941_(CompoundTag tag, DataOutput output) throws IOException {
        output.writeByte(Tag.TAG_COMPOUND);
        output.writeUTF("");
        tag.m_6434_(output);
    }

    /** read: a named root compound */
    public static CompoundTag m_128928_(DataInput input) throws IOException {
        byte type = input.readByte();
        if (type != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag");
        }
        input.readUTF();
        return (CompoundTag) readPayload(type, input, 0);
    }

    private static Tag readPayload(byte type, DataInput input, int depth) throws IOException {
        if (depth > 512) {
            // Throws IOException here; Minecraft throws an unchecked exception for this depth, so
            // a catch of IOException alone acts differently.
            throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        switch (type) {
            case Tag.TAG_BYTE:
                return ByteTag.m_128266_(input.readByte());
            case Tag.TAG_SHORT:
                return ShortTag.m_129258_(input.readShort());
            case Tag.TAG_INT:
                return IntTag.m_128679_(input.readInt());
            case Tag.TAG_LONG:
                return LongTag.m_128882_(input.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.m_128566_(input.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.m_128500_(input.readDouble());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] data = new byte[input.readInt()];
                input.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_STRING:
                return StringTag.m_129297_(input.readUTF());
            case Tag.TAG_LIST: {
                byte elementType = input.readByte();
                int size = input.readInt();
                List<Tag> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, input, depth + 1));
                }
                return new ListTag(list, size == 0 ? (byte) Tag.TAG_END : elementType);
            }
            case Tag.TAG_COMPOUND: {
                Map<String, Tag> tags = new HashMap<>();
                byte entryType;
                while ((entryType = input.readByte()) != Tag.TAG_END) {
                    String key = input.readUTF();
                    tags.put(key, readPayload(entryType, input, depth + 1));
                }
                return new CompoundTag(tags);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[input.readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = input.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] data = new long[input.readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = input.readLong();
                }
                return new LongArrayTag(data);
            }
            default:
                throw new IOException("Invalid tag id: " + type);
        }
    }
}
