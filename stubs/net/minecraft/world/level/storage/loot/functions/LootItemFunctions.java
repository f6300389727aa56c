// Stand-in for Minecraft's LootItemFunctions: reads loot functions back from a table file, by their
// "function" id; another mod adds its own reader with register.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;
import net.minecraft.world.level.storage.loot.providers.nbt.ContextNbtProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraftforge.registries.ForgeRegistries;

public final class LootItemFunctions {
    /** Makes a function from its file object and its already read conditions. */
    @FunctionalInterface
    public interface Serializer {
        LootItemFunction deserialize(JsonObject json, LootItemCondition[] conditions);
    }

    private static final Map<ResourceLocation, Serializer> SERIALIZERS = new HashMap<>();

    static {
        register(new ResourceLocation("set_count"),
                (json, conditions) -> new SetItemCountFunction(conditions, NumberProvider.fromJson(json.get("count"))));
        register(new ResourceLocation("furnace_smelt"), (json, conditions) -> new SmeltItemFunction(conditions));
        register(new ResourceLocation("explosion_decay"), (json, conditions) -> new ApplyExplosionDecay(conditions));
        register(new ResourceLocation("looting_enchant"),
                (json, conditions) -> new LootingEnchantFunction(conditions, NumberProvider.fromJson(json.get("count"))));
        register(new ResourceLocation("copy_state"), (json, conditions) -> {
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(json.get("block").getAsString()));
            CopyBlockState.Builder builder = CopyBlockState.m_80062_(block);
            for (JsonElement name : json.getAsJsonArray("properties")) {
                for (Property<?> property : block.m_49965_().m_61056_().get(0).m_61147_()) {
                    if (property.m_61708_().equals(name.getAsString())) {
                        builder.m_80084_(property);
                    }
                }
            }
            return new CopyBlockState(conditions, block, builder.properties());
        });
        register(new ResourceLocation("copy_nbt"), (json, conditions) -> {
            // This reader always uses the context source and treats every op as replace, ignoring
            // the file's source and op fields, which Minecraft reads.
            CopyNbtFunction.Builder builder = CopyNbtFunction.m_165180_(ContextNbtProvider.f_165562_);
            for (JsonElement op : json.getAsJsonArray("ops")) {
                JsonObject operation = op.getAsJsonObject();
                builder.m_80279_(operation.get("source").getAsString(), operation.get("target").getAsString());
            }
            return new CopyNbtFunction(conditions, ContextNbtProvider.f_165562_, builder.operations());
        });
    }

    private LootItemFunctions() {
    }

    /** Adds the reader of a function id. */
    public static void register(ResourceLocation id, Serializer serializer) {
        SERIALIZERS.put(id, serializer);
    }

    /** Reads one function, with its conditions. */
    public static LootItemFunction fromJson(JsonObject json) {
        ResourceLocation id = new ResourceLocation(json.get("function").getAsString());
        // Only ids added with register are known; the static block adds six, while Minecraft's
        // function registry holds many more.
        Serializer serializer = SERIALIZERS.get(id);
        if (serializer == null) {
            throw new IllegalArgumentException("Unknown loot function " + id);
        }
        return serializer.deserialize(json, LootItemConditions.allFromJson(json));
    }
}
