// Stand-in for Minecraft's UniformGenerator: a number drawn evenly between two bounds.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.LootContext;

public class UniformGenerator implements NumberProvider {
    private final NumberProvider min;
    private final NumberProvider max;

    UniformGenerator(NumberProvider min, NumberProvider max) {
        this.min = min;
        this.max = max;
    }

    /** between */
    public static UniformGenerator m_165780_(float min, float max) {
        return new UniformGenerator(ConstantValue.m_165692_(min), ConstantValue.m_165692_(max));
    }

    /** A float in [min, max). */
    @Override
    public float getFloat(LootContext context) {
        float low = min.getFloat(context);
        return low + context.getRandom().m_188501_() * (max.getFloat(context) - low);
    }

    /** An int in [min, max], both ends included. */
    @Override
    public int getInt(LootContext context) {
        int low = min.getInt(context);
        int high = max.getInt(context);
        // When min is at or above max this returns min; Minecraft draws with no such check, so
        // there a min above max throws.
        return low >= high ? low : low + context.getRandom().m_188503_(high - low + 1);
    }

    @Override
    public JsonElement toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:uniform");
        json.add("min", min.toJson());
        json.add("max", max.toJson());
        return json;
    }
}
