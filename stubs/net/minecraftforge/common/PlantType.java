// Stand-in for Forge's PlantType: a named kind of plant, one instance per name.
package net.minecraftforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlantType {
    private static final Map<String, PlantType> VALUES = new ConcurrentHashMap<>();

    public static final PlantType PLAINS = get("plains");
    public static final PlantType CAVE = get("cave");
    public static final PlantType CROP = get("crop");

    private final String name;

    private PlantType(String name) {
        this.name = name;
    }

    /** The plant type of that name, made the first time it is asked for. */
    public static PlantType get(String name) {
        return VALUES.computeIfAbsent(name, PlantType::new);
    }

    @Override
    public String toString() {
        return name;
    }
}
