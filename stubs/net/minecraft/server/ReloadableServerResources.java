// Stand-in for Minecraft's ReloadableServerResources: loads a data pack's tags, loot tables, recipes and advancements into the server.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import javax.annotation.Nullable;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.FrameType;
import net.minecraft.advancements.critereon.SerializationContext;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;

/**
 * Reads a data pack all at once, in one static load call. Damage types are read here as well,
 * though in the game they are registry data loaded with the world rather than reloadable
 * resources.
 */
public final class ReloadableServerResources {
    private ReloadableServerResources() {
    }

    /**
     * Loads the data pack into the server as the game does on start: the registry data (damage
     * types) and the tags on the registries, then loot tables, recipes and advancements.
     */
    public static void load(MinecraftServer server, ResourceManager resources) {
        RegistryAccess registries = server.m_206579_();
        readDamageTypes(registries.m_175515_(Registries.f_268580_), resources);
        bindTags(registries, resources);
        server.m_278653_().reload(resources);
        server.m_129894_().m_44024_(readRecipes(resources));
        readAdvancements(resources).forEach(server.m_129889_()::put);
    }

    /** The data pack's damage types: data/<namespace>/damage_type/<path>.json. */
    private static void readDamageTypes(Registry<DamageType> registry, ResourceManager resources) {
        // Only message_id and exhaustion are read here, while the game's damage type also needs a
        // scaling and may give effects and a death message type.
        readJson(resources, "damage_type").forEach((id, json) -> ((MappedRegistry<DamageType>) registry).register(
                ResourceKey.m_135785_(Registries.f_268580_, id), new DamageType(json.get("message_id").getAsString(),
                        json.get("exhaustion").getAsFloat())));
    }

    /**
     * Binds the tags of the data pack (tags/<folder>/...) on the registries that have tag files,
     * with the vanilla data pack's biome, block and item tags under them.
     */
    private static void bindTags(RegistryAccess registries, ResourceManager resources) {
        Map<ResourceKey<? extends Registry<?>>, String> folders = new LinkedHashMap<>();
        folders.put(Registries.f_256747_, "blocks");
        folders.put(Registries.f_256913_, "items");
        folders.put(Registries.f_256808_, "fluids");
        folders.put(ForgeRegistries.Keys.ENTITY_TYPES, "entity_types");
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.f_256952_, Registries.f_256944_, Registries.f_268580_)) {
            folders.put(key, key.m_135782_().m_135815_());
        }
        folders.forEach((key, folder) -> registries.m_6632_(key).ifPresent(registry -> bindTags(registry, resources, folder)));
    }

    private static <T> void bindTags(Registry<T> registry, ResourceManager resources, String folder) {
        Map<ResourceLocation, List<JsonElement>> entries = new LinkedHashMap<>();
        // Vanilla entries are seeded here only for biome, block and item tags, while in the game
        // the vanilla data pack also gives tags for other folders, such as fluids and entity
        // types.
        if (registry.m_123023_().equals(Registries.f_256952_)) {
            VanillaRegistries.BIOME_TAGS.forEach((tag, biomes) -> entries.put(tag, biomes.stream()
                    .<JsonElement>map(biome -> new JsonPrimitive(biome.m_135782_().toString())).collect(Collectors.toList())));
        }
        if (registry.m_123023_().equals(Registries.f_256747_)) {
            VanillaRegistries.BLOCK_TAGS.forEach((tag, blocks) -> entries.put(tag, blocks.stream()
                    .<JsonElement>map(JsonPrimitive::new).collect(Collectors.toList())));
        }
        if (registry.m_123023_().equals(Registries.f_256913_)) {
            VanillaRegistries.ITEM_TAGS.forEach((tag, items) -> entries.put(tag, items.stream()
                    .<JsonElement>map(JsonPrimitive::new).collect(Collectors.toList())));
        }
        readJson(resources, "tags/" + folder).forEach((tag, json) -> {
            List<JsonElement> values = json.has("replace") && json.get("replace").getAsBoolean() ? new ArrayList<>()
                    : entries.getOrDefault(tag, new ArrayList<>());
            // Forge's remove list in a tag file is ignored here, so nothing is ever taken out of a
            // tag.
            json.getAsJsonArray("values").forEach(values::add);
            entries.put(tag, values);
        });
        if (entries.isEmpty()) return;
        Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
        for (ResourceLocation tag : entries.keySet()) {
            tags.put(TagKey.m_203882_(registry.m_123023_(), tag), tagContents(registry, entries, tag, new ArrayList<>()));
        }
        registry.m_203652_(tags);
    }

    /** A tag's holders, nested tags followed; an optional entry that names nothing is left out. */
    private static <T> List<Holder<T>> tagContents(Registry<T> registry, Map<ResourceLocation, List<JsonElement>> entries,
            ResourceLocation tag, List<ResourceLocation> seen) {
        if (seen.contains(tag)) throw new IllegalStateException("Tag " + tag + " contains itself: " + seen);
        seen.add(tag);
        List<Holder<T>> holders = new ArrayList<>();
        for (JsonElement value : entries.getOrDefault(tag, List.of())) {
            boolean required = !value.isJsonObject() || !value.getAsJsonObject().has("required")
                    || value.getAsJsonObject().get("required").getAsBoolean();
            String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            // A missing required entry or tag throws here, while the game's tag loader logs an
            // error and leaves only that tag out.
            if (id.startsWith("#")) {
                ResourceLocation nested = new ResourceLocation(id.substring(1));
                if (entries.containsKey(nested)) holders.addAll(tagContents(registry, entries, nested, new ArrayList<>(seen)));
                else if (required) throw new IllegalStateException("Tag " + tag + " names the unknown tag " + id);
            } else {
                Optional<Holder.Reference<T>> holder = registry.m_203636_(ResourceKey.m_135785_(registry.m_123023_(), new ResourceLocation(id)));
                if (holder.isPresent()) holders.add(holder.get());
                else if (required) throw new IllegalStateException("Tag " + tag + " names the unknown entry " + id);
            }
        }
        return holders;
    }

    /**
     * The data pack's recipes, each read by the serializer of its type: the registered ones, and
     * of the vanilla ones those the stand-in has (shaped and shapeless crafting, smelting,
     * stonecutting). A recipe of another type is left out, as the game leaves out a recipe it
     * cannot read.
     */
    private static List<Recipe<?>> readRecipes(ResourceManager resources) {
        Map<ResourceLocation, RecipeSerializer<?>> vanilla = Map.of(
                new ResourceLocation("crafting_shaped"), RecipeSerializer.f_44076_,
                new ResourceLocation("crafting_shapeless"), RecipeSerializer.f_44077_,
                new ResourceLocation("smelting"), RecipeSerializer.f_44091_,
                new ResourceLocation("stonecutting"), RecipeSerializer.f_44095_);
        List<Recipe<?>> recipes = new ArrayList<>();
        // Forge's recipe conditions are not checked here, so a recipe that they would disable in
        // the game is still read.
        readJson(resources, "recipes").forEach((id, json) -> {
            ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
            RecipeSerializer<?> serializer = Optional.<RecipeSerializer<?>>ofNullable(
                    RegistryManager.ACTIVE.getRegistry(Registries.f_256764_).getValue(type)).orElse(vanilla.get(type));
            if (serializer != null) recipes.add(serializer.m_6729_(id, json));
        });
        recipes.addAll(VanillaRegistries.smelting());
        return recipes;
    }

    /**
     * The vanilla data pack's advancements and the data pack's, parents first. As in the game,
     * one whose parent is not loaded is left out.
     */
    private static Map<ResourceLocation, Advancement> readAdvancements(ResourceManager resources) {
        Map<ResourceLocation, JsonObject> files = new LinkedHashMap<>();
        VanillaRegistries.ADVANCEMENTS.forEach((id, json) -> files.put(id, JsonParser.parseString(json).getAsJsonObject()));
        files.putAll(readJson(resources, "advancements"));
        Map<ResourceLocation, Advancement> loaded = new LinkedHashMap<>();
        boolean progress = true;
        while (progress) {
            progress = false;
            for (Iterator<Map.Entry<ResourceLocation, JsonObject>> it = files.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<ResourceLocation, JsonObject> file = it.next();
                JsonObject json = file.getValue();
                Advancement parent = json.has("parent") ? loaded.get(new ResourceLocation(json.get("parent").getAsString())) : null;
                if (json.has("parent") && parent == null) continue;
                loaded.put(file.getKey(), advancement(file.getKey(), parent, json));
                it.remove();
                progress = true;
            }
        }
        return loaded;
    }

    private static Advancement advancement(ResourceLocation id, @Nullable Advancement parent, JsonObject json) {
        DisplayInfo display = null;
        if (json.has("display")) {
            JsonObject shown = json.getAsJsonObject("display");
            // The icon's nbt is ignored here, unlike the game, which puts it on the icon stack.
            display = new DisplayInfo(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(
                    shown.getAsJsonObject("icon").get("item").getAsString()))), text(shown.get("title")), text(shown.get("description")),
                    shown.has("background") ? new ResourceLocation(shown.get("background").getAsString()) : null,
                    FrameType.valueOf(shown.has("frame") ? shown.get("frame").getAsString().toUpperCase(Locale.ROOT) : "TASK"),
                    !shown.has("show_toast") || shown.get("show_toast").getAsBoolean(),
                    !shown.has("announce_to_chat") || shown.get("announce_to_chat").getAsBoolean(),
                    shown.has("hidden") && shown.get("hidden").getAsBoolean());
        }
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        // Any trigger id is accepted and kept with its raw conditions, while the game reads the
        // conditions with that trigger's own deserializer and rejects an unknown trigger.
        json.getAsJsonObject("criteria").entrySet().forEach(criterion -> criteria.put(criterion.getKey(),
                new Criterion(new ReadTrigger(criterion.getValue().getAsJsonObject()))));
        JsonArray groups = json.has("requirements") ? json.getAsJsonArray("requirements") : new JsonArray();
        String[][] requirements = new String[groups.size()][];
        for (int i = 0; i < groups.size(); i++) {
            JsonArray group = groups.get(i).getAsJsonArray();
            requirements[i] = new String[group.size()];
            for (int j = 0; j < group.size(); j++) requirements[i][j] = group.get(j).getAsString();
        }
        if (requirements.length == 0) requirements = criteria.keySet().stream().map(name -> new String[] {name}).toArray(String[][]::new);
        return new Advancement(id, parent, display, criteria, requirements);
    }

    private static Component text(JsonElement json) {
        if (json.isJsonObject() && json.getAsJsonObject().has("translate")) {
            return Component.m_237115_(json.getAsJsonObject().get("translate").getAsString());
        }
        // Only a translate key or plain text is read, while the game parses the whole text
        // component, with its arguments and style.
        return Component.m_237113_(json.isJsonObject() ? json.getAsJsonObject().get("text").getAsString() : json.getAsString());
    }

    /** A criterion's trigger as the file gives it: its id and conditions, kept. */
    private record ReadTrigger(JsonObject json) implements CriterionTriggerInstance {
        @Override
        public ResourceLocation m_7294_() {
            return new ResourceLocation(json.get("trigger").getAsString());
        }

        @Override
        public JsonObject m_7683_(SerializationContext context) {
            return json.has("conditions") ? json.getAsJsonObject("conditions") : new JsonObject();
        }
    }

    /** Every data/<namespace>/<folder>/<path>.json of the resources, as <namespace>:<path>. */
    private static Map<ResourceLocation, JsonObject> readJson(ResourceManager resources, String folder) {
        Map<ResourceLocation, JsonObject> read = new LinkedHashMap<>();
        resources.m_214159_(folder, id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring(folder.length() + 1, path.length() - 5));
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                read.put(id, JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't read " + file, e);
            }
        });
        return read;
    }
}
