// Stand-in for Minecraft's LootDataManager: the server's loot tables, read from the data packs'
// loot_tables folders or put in directly, and given back by id.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

public class LootDataManager implements LootDataResolver {
    private static final String FOLDER = LootDataType.f_278413_.directory();

    private final Map<LootDataId<?>, Object> elements = new HashMap<>();

    /** reload: reads every loot_tables/<path>.json of the resources as the table <ns>:<path>. */
    public void reload(ResourceManager resources) {
        elements.clear();
        resources.m_214159_(FOLDER, id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(),
                    path.substring(FOLDER.length() + 1, path.length() - ".json".length()));
            // A bad file stops the whole reload here; Minecraft logs it and loads the other
            // tables.
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                put(id, LootTable.fromJson(JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't read loot table " + id, e);
            } catch (RuntimeException e) {
                throw new IllegalStateException("Couldn't parse loot table " + id + ": " + e.getMessage(), e);
            }
        });
    }

    /** Adds or replaces a table, as a data pack would. */
    public void put(ResourceLocation id, LootTable table) {
        elements.put(new LootDataId<>(LootDataType.f_278413_, id), table);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> T m_278667_(LootDataId<T> id) {
        return (T) elements.get(id);
    }

    /** getLootTable: the table, or EMPTY when there is none. */
    public LootTable m_278676_(ResourceLocation id) {
        LootTable table = m_278667_(new LootDataId<>(LootDataType.f_278413_, id));
        return table != null ? table : LootTable.f_79105_;
    }
}
