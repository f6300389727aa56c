// Stand-in for Minecraft's MinMaxBounds: an optional lower and upper bound, as written in files.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.Nullable;

public abstract class MinMaxBounds<T extends Number> {
    @Nullable
    protected final T min;
    @Nullable
    protected final T max;

    protected MinMaxBounds(@Nullable T min, @Nullable T max) {
        this.min = min;
        this.max = max;
    }

    /** isAny */
    public boolean isAny() {
        return min == null && max == null;
    }

    /** serializeToJson: null when unbounded, {"min": .., "max": ..} otherwise. */
    public JsonElement serializeToJson() {
        if (isAny()) {
            return JsonNull.INSTANCE;
        }
        // Equal bounds still give an object here; Minecraft writes one bare number when min equals
        // max.
        JsonObject json = new JsonObject();
        if (min != null) {
            json.addProperty("min", min);
        }
        if (max != null) {
            json.addProperty("max", max);
        }
        return json;
    }

    public static class Doubles extends MinMaxBounds<Double> {
        /** ANY */
        public static final Doubles ANY = new Doubles(null, null);

        private Doubles(@Nullable Double min, @Nullable Double max) {
            super(min, max);
        }

        /** atLeast */
        public static Doubles m_154804_(double min) {
            return new Doubles(min, null);
        }
    }
}
