// Stand-in for Minecraft's TagsProvider: keeps the values each tag is given and writes one
// data/<ns>/tags/<registry>/<tag>.json per tag.
package net.minecraft.data.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public abstract class TagsProvider<T> implements DataProvider {
    protected final PackOutput f_254716_;
    protected final ResourceKey<? extends Registry<T>> f_254736_;
    protected final String modId;
    @Nullable
    protected final ExistingFileHelper existingFileHelper;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    /** Tag id to its values, each "ns:path" or "#ns:path" for a nested tag, in the order given. */
    private final Map<ResourceLocation, List<String>> builders = new LinkedHashMap<>();

    protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey,
                           CompletableFuture<HolderLookup.Provider> lookupProvider, String modId,
                           @Nullable ExistingFileHelper existingFileHelper) {
        this.f_254716_ = output;
        this.f_254736_ = registryKey;
        this.lookupProvider = lookupProvider;
        this.modId = modId;
        this.existingFileHelper = existingFileHelper;
    }

    /** addTags */
    protected abstract void m_6577_(HolderLookup.Provider provider);

    /** tag: the appender of one tag, made on first use. */
    protected TagAppender<T> m_206424_(TagKey<T> tag) {
        return new TagAppender<>(values(tag));
    }

    /** The value list of a tag, shared by every appender of it. */
    protected List<String> values(TagKey<T> tag) {
        return builders.computeIfAbsent(tag.f_203868_(), id -> new ArrayList<>());
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        m_6577_(lookupProvider == null ? null : lookupProvider.join());
        PackOutput.PathProvider paths = f_254716_.createPathProvider(PackOutput.Target.DATA_PACK,
                "tags/" + directory(f_254736_.m_135782_()));
        // Values are written unchecked here. Minecraft's provider fails the run when a tag names
        // an element or tag that does not exist.
        builders.forEach((id, values) -> {
            JsonObject json = new JsonObject();
            json.addProperty("replace", false);
            JsonArray array = new JsonArray();
            values.forEach(array::add);
            json.add("values", array);
            DataProvider.saveStable(output, json, paths.json(id));
        });
        return CompletableFuture.completedFuture(null);
    }

    /** The tag folder of a registry: the core ones take a plural, the others their path. */
    private static String directory(ResourceLocation registry) {
        return switch (registry.m_135815_()) {
            case "block", "item", "entity_type", "fluid", "game_event" -> registry.m_135815_() + "s";
            default -> registry.m_135815_();
        };
    }

    public static class TagAppender<T> {
        protected final List<String> values;

        protected TagAppender(List<String> values) {
            this.values = values;
        }

        /** add */
        public TagAppender<T> m_255204_(ResourceKey<T> key) {
            values.add(key.m_135782_().toString());
            return this;
        }

        /** add(keys...) */
        @SafeVarargs
        public final TagAppender<T> m_211101_(ResourceKey<T>... keys) {
            for (ResourceKey<T> key : keys) {
                m_255204_(key);
            }
            return this;
        }

        /** addTag */
        public TagAppender<T> m_206428_(TagKey<T> tag) {
            values.add("#" + tag.f_203868_());
            return this;
        }
    }
}
