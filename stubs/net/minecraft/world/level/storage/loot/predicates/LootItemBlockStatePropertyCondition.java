// Stand-in for Minecraft's LootItemBlockStatePropertyCondition: the broken block is the given one
// with the given property values.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.registries.ForgeRegistries;

public class LootItemBlockStatePropertyCondition implements LootItemCondition {
    private final Block block;
    /** Property name to the value's name, e.g. type=double. */
    private final Map<String, String> properties;

    LootItemBlockStatePropertyCondition(Block block, Map<String, String> properties) {
        this.block = block;
        this.properties = Map.copyOf(properties);
    }

    /** hasBlockStateProperties, with the property values by name. */
    public static LootItemCondition.Builder hasBlockStateProperties(Block block, Map<String, String> properties) {
        return () -> new LootItemBlockStatePropertyCondition(block, properties);
    }

    @Override
    public boolean test(LootContext context) {
        BlockState state = context.getParamOrNull(LootContextParams.f_81461_);
        if (state == null || state.m_60734_() != block) {
            return false;
        }
        // A wanted property the block lacks is skipped, so the test still passes; Minecraft's
        // predicate fails on a property name the block does not have, and also accepts min/max
        // ranges, which this stub cannot.
        for (Property<?> property : state.m_61147_()) {
            String wanted = properties.get(property.m_61708_());
            if (wanted != null && !wanted.equals(valueName(state.m_61143_(property)))) {
                return false;
            }
        }
        return true;
    }

    /** The name a property value is written under. */
    static String valueName(Comparable<?> value) {
        return value instanceof StringRepresentable named ? named.m_7912_() : String.valueOf(value);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("condition", "minecraft:block_state_property");
        json.addProperty("block", String.valueOf(ForgeRegistries.BLOCKS.getKey(block)));
        JsonObject values = new JsonObject();
        properties.forEach(values::addProperty);
        json.add("properties", values);
        return json;
    }
}
