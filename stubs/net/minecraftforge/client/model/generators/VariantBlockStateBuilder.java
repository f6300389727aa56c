// Stand-in for Forge's VariantBlockStateBuilder: one block state file of variants, keyed by the
// block's property values, e.g. "facing=north,hanging=false".
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class VariantBlockStateBuilder {
    private final Block owner;
    private final Map<String, ConfiguredModel[]> models = new LinkedHashMap<>();

    VariantBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    /** Sets the models of one variant key; a key may be set only once. */
    public VariantBlockStateBuilder setModels(String key, ConfiguredModel... variants) {
        if (models.containsKey(key)) {
            throw new IllegalArgumentException("Block state " + key + " of " + owner + " already has models");
        }
        models.put(key, variants);
        return this;
    }

    /** Every state of the block, each mapped to its models. */
    public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper) {
        return forAllStatesExcept(mapper);
    }

    /** Every state of the block, with the ignored properties left out of the keys. */
    public VariantBlockStateBuilder forAllStatesExcept(Function<BlockState, ConfiguredModel[]> mapper,
                                                       Property<?>... ignored) {
        List<Property<?>> skipped = Arrays.asList(ignored);
        for (BlockState state : owner.m_49965_().m_61056_()) {
            String key = state.m_61147_().stream()
                    .filter(property -> !skipped.contains(property))
                    .sorted(Comparator.comparing(Property::m_61708_))
                    .map(property -> property.m_61708_() + "=" + valueName(state.m_61143_(property)))
                    .collect(Collectors.joining(","));
            // A key set earlier through setModels is kept and skipped here; Forge throws for it.
            if (!models.containsKey(key)) {
                models.put(key, mapper.apply(state));
            }
        }
        return this;
    }

    private static String valueName(Comparable<?> value) {
        return value instanceof StringRepresentable named ? named.m_7912_() : String.valueOf(value);
    }

    /** The block state file. */
    public JsonObject toJson() {
        JsonObject variants = new JsonObject();
        models.forEach((key, configured) -> {
            JsonElement element;
            if (configured.length == 1) {
                element = configured[0].toJson();
            } else {
                JsonArray array = new JsonArray();
                for (ConfiguredModel model : configured) {
                    array.add(model.toJson());
                }
                element = array;
            }
            variants.add(key, element);
        });
        JsonObject json = new JsonObject();
        json.add("variants", variants);
        return json;
    }
}
