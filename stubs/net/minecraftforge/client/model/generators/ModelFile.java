// Stand-in for Forge's ModelFile: a model by its location, generated, existing or taken on trust.
package net.minecraftforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ModelFile {
    protected final ResourceLocation location;

    protected ModelFile(ResourceLocation location) {
        this.location = location;
    }

    /** Whether the model can be found. */
    protected abstract boolean exists();

    /** The location, once the model is known to exist. */
    public ResourceLocation getLocation() {
        assertExistence();
        return location;
    }

    public ResourceLocation getUncheckedLocation() {
        return location;
    }

    public void assertExistence() {
        if (!exists()) {
            throw new IllegalStateException("Model at " + location + " does not exist");
        }
    }

    /** A model named without checking, such as builtin/entity. */
    public static class UncheckedModelFile extends ModelFile {
        public UncheckedModelFile(String location) {
            this(new ResourceLocation(location));
        }

        public UncheckedModelFile(ResourceLocation location) {
            super(location);
        }

        @Override
        protected boolean exists() {
            return true;
        }
    }

    /** A model that must already exist, in a known pack or among the generated ones. */
    public static class ExistingModelFile extends ModelFile {
        private final ExistingFileHelper existingHelper;

        public ExistingModelFile(ResourceLocation location, ExistingFileHelper existingHelper) {
            super(location);
            this.existingHelper = existingHelper;
        }

        @Override
        protected boolean exists() {
            // A null helper counts as existing here; Forge asks the helper without that check.
            return existingHelper == null || existingHelper.exists(location, ExistingFileHelper.MODEL);
        }
    }
}
