// Stand-in for Minecraft's ConstantValue: always the same number, written as the bare number.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.minecraft.world.level.storage.loot.LootContext;

public class ConstantValue implements NumberProvider {
    private final float value;

    ConstantValue(float value) {
        this.value = value;
    }

    /** exactly */
    public static ConstantValue m_165692_(float value) {
        return new ConstantValue(value);
    }

    @Override
    public float getFloat(LootContext context) {
        return value;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(value);
    }
}
