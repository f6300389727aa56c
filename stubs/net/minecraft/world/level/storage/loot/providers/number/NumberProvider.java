// Stand-in for Minecraft's NumberProvider: a number drawn for a loot roll.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.LootContext;

public interface NumberProvider {
    /** getFloat */
    float getFloat(LootContext context);

    /** getInt: the float, rounded. */
    default int getInt(LootContext context) {
        return Math.round(getFloat(context));
    }

    /** toJson: as written in a loot table file. */
    JsonElement toJson();

    /** Reads a number back: a bare number is constant, an object names its type. */
    static NumberProvider fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return ConstantValue.m_165692_(json.getAsFloat());
        }
        JsonObject object = json.getAsJsonObject();
        String type = object.has("type") ? object.get("type").getAsString() : "minecraft:uniform";
        // Only constant and uniform are read here. Minecraft also reads binomial and score
        // providers.
        return switch (type) {
            case "minecraft:constant", "constant" -> ConstantValue.m_165692_(object.get("value").getAsFloat());
            case "minecraft:uniform", "uniform" -> new UniformGenerator(fromJson(object.get("min")), fromJson(object.get("max")));
            default -> throw new IllegalArgumentException("Unknown number provider " + type);
        };
    }
}
