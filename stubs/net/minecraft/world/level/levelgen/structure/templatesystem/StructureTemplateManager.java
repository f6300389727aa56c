// Stand-in for Minecraft's StructureTemplateManager: holds templates by id, read from the mod's data.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * A template is looked for among those held, then as {@code data/<namespace>/structures/<path>.nbt}
 * on the class path; getOrCreate holds an empty one for an id found nowhere.
 */
public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> held = new HashMap<>();
    private final HolderGetter<Block> blockLookup;

    public StructureTemplateManager(HolderGetter<Block> blockLookup) {
        this.blockLookup = blockLookup;
    }

    /** getOrCreate */
    public StructureTemplate m_230359_(ResourceLocation id) {
        return m_230407_(id).orElseGet(() -> {
            StructureTemplate empty = new StructureTemplate();
            held.put(id, empty);
            return empty;
        });
    }

    /** get */
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        StructureTemplate template = held.get(id);
        if (template == null) {
            template = read(id);
            if (template != null) {
                held.put(id, template);
            }
        }
        return Optional.ofNullable(template);
    }

    private StructureTemplate read(ResourceLocation id) {
        // Searches only the class path, unlike Minecraft, which also reads data packs and the
        // world's generated folder.
        String path = "/data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        try (InputStream in = StructureTemplateManager.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            StructureTemplate template = new StructureTemplate();
            template.m_248061_(blockLookup, NbtIo.m_128939_(in));
            return template;
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't read structure " + id, e);
        }
    }
}
