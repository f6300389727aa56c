// Stand-in for Minecraft's LocationPredicate: the structure, biome and height a criterion asks for,
// kept as given and written as the file's JSON.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.jetbrains.annotations.Nullable;

public class LocationPredicate {
    /** ANY */
    public static final LocationPredicate ANY = new LocationPredicate(null, null, MinMaxBounds.Doubles.ANY);

    @Nullable
    private final ResourceKey<Structure> structure;
    @Nullable
    private final ResourceKey<Biome> biome;
    private final MinMaxBounds.Doubles y;

    private LocationPredicate(@Nullable ResourceKey<Structure> structure, @Nullable ResourceKey<Biome> biome,
                              MinMaxBounds.Doubles y) {
        this.structure = structure;
        this.biome = biome;
        this.y = y;
    }

    /** inStructure */
    public static LocationPredicate m_220589_(ResourceKey<Structure> structure) {
        return new LocationPredicate(structure, null, MinMaxBounds.Doubles.ANY);
    }

    /** inBiome */
    public static LocationPredicate m_52634_(ResourceKey<Biome> biome) {
        return new LocationPredicate(null, biome, MinMaxBounds.Doubles.ANY);
    }

    /** serializeToJson */
    public JsonObject serializeToJson() {
        // ANY gives {} here, where Minecraft's gives JSON null; of the position only y is kept.
        JsonObject json = new JsonObject();
        if (!y.isAny()) {
            JsonObject position = new JsonObject();
            position.add("y", y.serializeToJson());
            json.add("position", position);
        }
        if (biome != null) {
            json.addProperty("biome", biome.m_135782_().toString());
        }
        if (structure != null) {
            json.addProperty("structure", structure.m_135782_().toString());
        }
        return json;
    }

    public static class Builder {
        @Nullable
        private ResourceKey<Structure> structure;
        @Nullable
        private ResourceKey<Biome> biome;
        private MinMaxBounds.Doubles y = MinMaxBounds.Doubles.ANY;

        /** location */
        public static Builder m_52651_() {
            return new Builder();
        }

        /** setStructure */
        public Builder m_220592_(ResourceKey<Structure> structure) {
            this.structure = structure;
            return this;
        }

        /** setY */
        public Builder m_153974_(MinMaxBounds.Doubles y) {
            this.y = y;
            return this;
        }

        /** build */
        public LocationPredicate m_52658_() {
            return new LocationPredicate(structure, biome, y);
        }
    }
}
