// Stand-in for Minecraft's EntityPredicate: the entity type, vehicle and location a criterion asks
// for, kept as given and written as the file's JSON.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class EntityPredicate {
    /** ANY */
    public static final EntityPredicate ANY = new EntityPredicate(null, null, LocationPredicate.ANY, null);

    @Nullable
    private final EntityType<?> type;
    @Nullable
    private final EntityPredicate vehicle;
    private final LocationPredicate location;
    @Nullable
    private final Boolean onFire;

    private EntityPredicate(@Nullable EntityType<?> type, @Nullable EntityPredicate vehicle, LocationPredicate location,
                            @Nullable Boolean onFire) {
        this.type = type;
        this.vehicle = vehicle;
        this.location = location;
        this.onFire = onFire;
    }

    /**
     * matches: the entity's type, fire and vehicle are checked; a location is only written for the
     * game's advancements, never checked by this host.
     */
    public boolean matches(@Nullable Entity entity) {
        if (this == ANY) {
            return true;
        }
        if (entity == null) {
            return false;
        }
        return (type == null || entity.m_6095_() == type)
                && (onFire == null || entity.m_6060_() == onFire)
                && (vehicle == null || vehicle.matches(entity.m_20202_()));
    }

    /** serializeToJson: null for ANY. */
    public JsonElement serializeToJson() {
        if (this == ANY) {
            return JsonNull.INSTANCE;
        }
        JsonObject json = new JsonObject();
        if (type != null) {
            json.addProperty("type", String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type)));
        }
        if (location != LocationPredicate.ANY) {
            json.add("location", location.serializeToJson());
        }
        if (onFire != null) {
            JsonObject flags = new JsonObject();
            flags.addProperty("is_on_fire", onFire);
            json.add("flags", flags);
        }
        if (vehicle != null && vehicle != ANY) {
            json.add("vehicle", vehicle.serializeToJson());
        }
        return json;
    }

    public static class Builder {
        @Nullable
        private EntityType<?> type;
        @Nullable
        private EntityPredicate vehicle;
        private LocationPredicate location = LocationPredicate.ANY;
        @Nullable
        private Boolean onFire;

        /** entity */
        public static Builder m_36633_() {
            return new Builder();
        }

        /** of(type) */
        public Builder m_36636_(EntityType<?> type) {
            this.type = type;
            return this;
        }

        /** vehicle */
        public Builder m_36644_(EntityPredicate vehicle) {
            this.vehicle = vehicle;
            return this;
        }

        /** located */
        public Builder located(LocationPredicate location) {
            this.location = location;
            return this;
        }

        /** flags(onFire): whether the entity must be burning. */
        public Builder onFire(boolean onFire) {
            this.onFire = onFire;
            return this;
        }

        /** Reads a predicate back from a file: its type, fire flag and vehicle. */
        public static Builder fromJson(JsonElement json) {
            Builder builder = new Builder();
            // Location and other fields are never read back. A null or non-object input leaves
            // every field empty, and the built predicate is a new object, not ANY, so it is
            // written as {} and fails on a null entity, whereas Minecraft's fromJson gives ANY
            // there.
            if (json != null && json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                if (object.has("type")) {
                    builder.m_36636_(ForgeRegistries.ENTITY_TYPES.getValue(
                            new net.minecraft.resources.ResourceLocation(object.get("type").getAsString())));
                }
                if (object.has("flags") && object.getAsJsonObject("flags").has("is_on_fire")) {
                    builder.onFire(object.getAsJsonObject("flags").get("is_on_fire").getAsBoolean());
                }
                if (object.has("vehicle")) {
                    builder.m_36644_(fromJson(object.get("vehicle")).m_36662_());
                }
            }
            return builder;
        }

        /** build */
        public EntityPredicate m_36662_() {
            return new EntityPredicate(type, vehicle, location, onFire);
        }
    }
}
