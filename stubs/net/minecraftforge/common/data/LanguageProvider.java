// Stand-in for Forge's LanguageProvider: keeps the mod's key-value texts and writes them as
// assets/<modid>/lang/<locale>.json.
package net.minecraftforge.common.data;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LanguageProvider implements DataProvider {
    private final Map<String, String> data = new TreeMap<>();
    private final PackOutput output;
    private final String modid;
    private final String locale;

    public LanguageProvider(PackOutput output, String modid, String locale) {
        this.output = output;
        this.modid = modid;
        this.locale = locale;
    }

    protected abstract void addTranslations();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // Forge writes no file when no translation was added. This stub writes an empty JSON
        // object then.
        addTranslations();
        JsonObject json = new JsonObject();
        data.forEach(json::addProperty);
        return DataProvider.saveStable(cache, json, output.getOutputFolder(PackOutput.Target.RESOURCE_PACK)
                .resolve(modid).resolve("lang").resolve(locale + ".json"));
    }

    public void addBlock(Supplier<? extends Block> key, String name) {
        add(key.get(), name);
    }

    public void add(Block key, String name) {
        // Forge takes the key from the object's own getDescriptionId. This stub and the item and
        // effect adds build it from the registry id, so an object that overrides its description
        // id gets a different key here.
        add(descriptionId("block", ForgeRegistries.BLOCKS.getKey(key)), name);
    }

    public void addItem(Supplier<? extends Item> key, String name) {
        add(key.get(), name);
    }

    public void add(Item key, String name) {
        add(descriptionId("item", ForgeRegistries.ITEMS.getKey(key)), name);
    }

    public void addEffect(Supplier<? extends MobEffect> key, String name) {
        add(key.get(), name);
    }

    public void add(MobEffect key, String name) {
        add(descriptionId("effect", ForgeRegistries.MOB_EFFECTS.getKey(key)), name);
    }

    /** Every other add ends here; a key given twice stops the run. */
    public void add(String key, String value) {
        if (data.put(key, value) != null) {
            throw new IllegalStateException("Duplicate translation key " + key);
        }
    }

    /** The translation key of a registered object, e.g. block.inosky.island_cloud. */
    private static String descriptionId(String kind, ResourceLocation id) {
        return kind + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
}
