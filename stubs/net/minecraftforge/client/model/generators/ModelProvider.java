// Stand-in for Forge's ModelProvider: makes and keeps the model builders of one folder (block or
// item), with the usual vanilla-parented shapes, and writes assets/<ns>/models/<path>.json.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ModelProvider<T extends ModelBuilder<T>> implements DataProvider {
    public static final String BLOCK_FOLDER = "block";
    public static final String ITEM_FOLDER = "item";

    protected final PackOutput output;
    protected final String modid;
    protected final String folder;
    protected final BiFunction<ResourceLocation, ExistingFileHelper, T> factory;
    protected final ExistingFileHelper existingFileHelper;
    protected final Map<ResourceLocation, T> generatedModels = new LinkedHashMap<>();

    protected ModelProvider(PackOutput output, String modid, String folder,
                            BiFunction<ResourceLocation, ExistingFileHelper, T> factory,
                            ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.modid = modid;
        this.folder = folder;
        this.factory = factory;
        this.existingFileHelper = existingFileHelper;
    }

    protected abstract void registerModels();

    /** The builder of a model, made on first use; a bare name goes in this provider's folder. */
    public T getBuilder(String path) {
        ResourceLocation location = extendWithFolder(path.contains(":") ? new ResourceLocation(path)
                : new ResourceLocation(modid, path));
        existingFileHelper.trackGenerated(location, ExistingFileHelper.MODEL);
        return generatedModels.computeIfAbsent(location, loc -> factory.apply(loc, existingFileHelper));
    }

    private ResourceLocation extendWithFolder(ResourceLocation location) {
        return location.m_135815_().contains("/") ? location
                : new ResourceLocation(location.m_135827_(), folder + "/" + location.m_135815_());
    }

    public ResourceLocation mcLoc(String name) {
        return new ResourceLocation(name);
    }

    public T withExistingParent(String name, String parent) {
        return withExistingParent(name, mcLoc(parent));
    }

    public T withExistingParent(String name, ResourceLocation parent) {
        return getBuilder(name).parent(getExistingFile(parent));
    }

    /** A model that must exist already, in a known pack or made earlier in this run. */
    public ModelFile.ExistingModelFile getExistingFile(ResourceLocation path) {
        ModelFile.ExistingModelFile model = new ModelFile.ExistingModelFile(extendWithFolder(path), existingFileHelper);
        model.assertExistence();
        return model;
    }

    private T singleTexture(String name, String parent, String key, ResourceLocation texture) {
        return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/" + parent)).texture(key, texture);
    }

    public T cubeAll(String name, ResourceLocation texture) {
        return singleTexture(name, "cube_all", "all", texture);
    }

    public T cubeColumn(String name, ResourceLocation side, ResourceLocation end) {
        return withExistingParent(name, BLOCK_FOLDER + "/cube_column").texture("side", side).texture("end", end);
    }

    public T cubeColumnHorizontal(String name, ResourceLocation side, ResourceLocation end) {
        return withExistingParent(name, BLOCK_FOLDER + "/cube_column_horizontal").texture("side", side)
                .texture("end", end);
    }

    public T cubeBottomTop(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return withExistingParent(name, BLOCK_FOLDER + "/cube_bottom_top").texture("side", side)
                .texture("bottom", bottom).texture("top", top);
    }

    public T cross(String name, ResourceLocation cross) {
        return singleTexture(name, "cross", "cross", cross);
    }

    /** A three-sided shape (stairs, slabs) of the given vanilla parent. */
    private T sideBottomTop(String name, String parent, ResourceLocation side, ResourceLocation bottom,
                            ResourceLocation top) {
        return withExistingParent(name, BLOCK_FOLDER + "/" + parent).texture("side", side).texture("bottom", bottom)
                .texture("top", top);
    }

    public T stairs(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, "stairs", side, bottom, top);
    }

    public T stairsInner(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, "inner_stairs", side, bottom, top);
    }

    public T stairsOuter(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, "outer_stairs", side, bottom, top);
    }

    public T slab(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, "slab", side, bottom, top);
    }

    public T slabTop(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, "slab_top", side, bottom, top);
    }

    public T wallPost(String name, ResourceLocation wall) {
        return singleTexture(name, "template_wall_post", "wall", wall);
    }

    public T wallSide(String name, ResourceLocation wall) {
        return singleTexture(name, "template_wall_side", "wall", wall);
    }

    public T wallSideTall(String name, ResourceLocation wall) {
        return singleTexture(name, "template_wall_side_tall", "wall", wall);
    }

    public T wallInventory(String name, ResourceLocation wall) {
        return singleTexture(name, "wall_inventory", "wall", wall);
    }

    /** One part of a door, e.g. door_bottom_left_open. */
    public T door(String name, String part, ResourceLocation bottom, ResourceLocation top) {
        return withExistingParent(name, BLOCK_FOLDER + "/" + part).texture("bottom", bottom).texture("top", top);
    }

    /** One part of a trapdoor, e.g. template_orientable_trapdoor_open. */
    public T trapdoor(String name, String parent, ResourceLocation texture) {
        return singleTexture(name, parent, "texture", texture);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        generatedModels.clear();
        registerModels();
        return write(cache);
    }

    /** Writes the models made so far, without registering any. */
    CompletableFuture<?> write(CachedOutput cache) {
        // Forge keeps the futures that saveStable returns and gives back one that completes once
        // all files are written. This stub drops them and returns an already completed future, so
        // the result does not wait for the writes.
        generatedModels.forEach((location, model) -> DataProvider.saveStable(cache, model.toJson(),
                output.getOutputFolder(PackOutput.Target.RESOURCE_PACK).resolve(location.m_135827_())
                        .resolve("models").resolve(location.m_135815_() + ".json")));
        return CompletableFuture.completedFuture(null);
    }
}
