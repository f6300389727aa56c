// Stand-in for Forge's ConfiguredModel: a model with its rotation, as one variant of a block state.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ConfiguredModel {
    public final ModelFile model;
    public final int rotationX;
    public final int rotationY;
    public final boolean uvLock;
    public final int weight;

    /**
     * Forge's constructor rejects a null model, rotations other than 0, 90, 180 or 270, and a
     * weight below 1; this stub stores any values without checking.
     */
    public ConfiguredModel(ModelFile model, int rotationX, int rotationY, boolean uvLock, int weight) {
        this.model = model;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.uvLock = uvLock;
        this.weight = weight;
    }

    public ConfiguredModel(ModelFile model) {
        this(model, 0, 0, false, 1);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The variant as written in a block state file. */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("model", model.getLocation().toString());
        if (rotationX != 0) {
            json.addProperty("x", rotationX);
        }
        if (rotationY != 0) {
            json.addProperty("y", rotationY);
        }
        if (uvLock) {
            json.addProperty("uvlock", true);
        }
        if (weight != 1) {
            json.addProperty("weight", weight);
        }
        return json;
    }

    public static class Builder {
        private final List<ConfiguredModel> done = new ArrayList<>();
        private ModelFile model;
        private int rotationX;
        private int rotationY;
        private boolean uvLock;
        private int weight = 1;

        public Builder modelFile(ModelFile model) {
            this.model = model;
            return this;
        }

        public Builder rotationY(int rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public Builder weight(int weight) {
            this.weight = weight;
            return this;
        }

        private ConfiguredModel buildLast() {
            if (model == null) {
                throw new IllegalStateException("A configured model needs a model file");
            }
            return new ConfiguredModel(model, rotationX, rotationY, uvLock, weight);
        }

        public ConfiguredModel[] build() {
            List<ConfiguredModel> all = new ArrayList<>(done);
            all.add(buildLast());
            return all.toArray(ConfiguredModel[]::new);
        }
    }
}
