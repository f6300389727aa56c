// Stand-in for Minecraft's Pack: a pack offered to the server, kept as it was described.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class Pack {
    private final String id;
    private final Component title;
    private final boolean required;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final Position defaultPosition;
    private final PackSource packSource;

    private Pack(String id, Component title, boolean required, ResourcesSupplier resources, PackType type,
                 Position defaultPosition, PackSource packSource) {
        this.id = id;
        this.title = title;
        this.required = required;
        this.resources = resources;
        this.type = type;
        this.defaultPosition = defaultPosition;
        this.packSource = packSource;
    }

    /** readMetaAndCreate */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
                                 PackType type, Position defaultPosition, PackSource packSource) {
        // Unlike Minecraft, which reads pack metadata and gives null without it, this always
        // builds one.
        return new Pack(id, title, required, resources, type, defaultPosition, packSource);
    }

    /** open: the pack's files. */
    public PackResources open() {
        return resources.open(id);
    }

    /** Opens the files of a pack, by its id. */
    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources open(String id);
    }

    /** Where a pack goes in the list: on top of the others, or under them. */
    public enum Position {
        TOP,
        BOTTOM
    }
}
