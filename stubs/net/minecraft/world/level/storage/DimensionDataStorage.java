// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, kept and written to <name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File folder;

    public DimensionDataStorage(File folder) {
        this.folder = folder;
    }

    private File file(String name) {
        return new File(folder, name + ".dat");
    }

    @Nullable
    private CompoundTag read(String name) {
        File file = file(name);
        if (!file.exists()) return null;
        try {
            return NbtIo.m_128937_(file).m_128469_("data");
        } catch (IOException e) {
            // A read failure throws here, where Minecraft logs it and treats the data as absent.
            throw new UncheckedIOException(e);
        }
    }

    /** computeIfAbsent(load, create, name) */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data == null) {
            data = create.get();
            cache.put(name, data);
        }
        return data;
    }

    /** get(load, name) */
    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        T data = (T) cache.get(name);
        if (data == null) {
            CompoundTag tag = read(name);
            if (tag != null) {
                data = load.apply(tag);
                cache.put(name, data);
            }
        }
        return data;
    }

    /** set */
    public synchronized void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** save: writes every changed data into its file */
    public synchronized void m_78151_() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (!data.m_77764_()) continue;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            root.m_128405_("DataVersion", 3465);
            try {
                folder.mkdirs();
                NbtIo.m_128944_(root, file(entry.getKey()));
            } catch (IOException e) {
                // A write failure throws here and skips the remaining entries, where Minecraft
                // logs it and saves the rest.
                throw new UncheckedIOException(e);
            }
            data.m_77760_(false);
        }
    }
}
