// Stand-in for Minecraft's LootItemConditions: reads loot conditions back from a table file, by their
// "condition" id.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;

public final class LootItemConditions {
    private LootItemConditions() {
    }

    /** The "conditions" array of an object, or none. */
    public static LootItemCondition[] allFromJson(JsonObject json) {
        if (!json.has("conditions")) {
            return new LootItemCondition[0];
        }
        var array = json.getAsJsonArray("conditions");
        LootItemCondition[] conditions = new LootItemCondition[array.size()];
        for (int i = 0; i < conditions.length; i++) {
            conditions[i] = fromJson(array.get(i).getAsJsonObject());
        }
        return conditions;
    }

    public static LootItemCondition fromJson(JsonObject json) {
        ResourceLocation id = new ResourceLocation(json.get("condition").getAsString());
        switch (id.toString()) {
            case "minecraft:survives_explosion":
                return ExplosionCondition.survivesExplosion().build();
            case "minecraft:block_state_property": {
                Map<String, String> properties = new LinkedHashMap<>();
                if (json.has("properties")) {
                    for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("properties").entrySet()) {
                        properties.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
                return LootItemBlockStatePropertyCondition.hasBlockStateProperties(
                        ForgeRegistries.BLOCKS.getValue(new ResourceLocation(json.get("block").getAsString())),
                        properties).build();
            }
            case "minecraft:entity_properties": {
                LootContext.EntityTarget target = LootContext.EntityTarget.THIS;
                // An entity name matching no target quietly leaves THIS, whereas Minecraft rejects
                // an unknown entity target.
                for (LootContext.EntityTarget each : LootContext.EntityTarget.values()) {
                    if (each.getName().equals(json.get("entity").getAsString())) {
                        target = each;
                    }
                }
                return LootItemEntityPropertyCondition.m_81864_(target,
                        EntityPredicate.Builder.fromJson(json.get("predicate"))).build();
            }
            // Only three condition ids are read here; Minecraft also reads others, such as
            // random_chance, match_tool and killed_by_player.
            default:
                throw new IllegalArgumentException("Unknown loot condition " + id);
        }
    }
}
