/*
 * Runs the mod's data generation once into a shared temporary folder, then reads the written JSON
 * back and checks single entries in the language, recipe, loot table, tag and advancement files.
 * The tests only read files, so all of them share the one run made before any test starts.
 */
package com.garrezo.inosky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.loading.StandInHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The data run writes what the mod's providers decide. */
class SkyDataRunTest {

    /**
     * Because the field is static, JUnit makes this folder once for the class, and every test
     * reads the same output.
     */
    @TempDir
    static Path out;

    @BeforeAll
    static void runData() {
        // Everything read below comes from this call; a file it does not write makes the later
        // read fail.
        StandInHost.runData(out, true, true);
    }

    private static JsonObject read(String file) throws IOException {
        // Paths are relative to the output folder. A missing file throws from Files.readString,
        // and a top-level value that is not an object throws from getAsJsonObject.
        return JsonParser.parseString(Files.readString(out.resolve(file))).getAsJsonObject();
    }

    @Test
    void namesABlockInEnglishAndFrench() throws IOException {
        assertEquals("Sea Cloud", read("assets/inosky/lang/en_us.json").get("block.inosky.sea_cloud").getAsString());
        assertEquals("Océo-Nimbus", read("assets/inosky/lang/fr_fr.json").get("block.inosky.sea_cloud").getAsString());
    }

    @Test
    void writesRecipesLootTagsAndAdvancements() throws IOException {
        // Eight cut cloud round a dye make eight tiles of its colour.
        JsonObject recipe = read("data/inosky/recipes/coral_shell_tile.json");
        // The rows are compared as a whole list, so their order counts as well as their text.
        assertEquals(List.of("###", "#D#", "###"), recipe.getAsJsonArray("pattern").asList().stream().map(p -> p.getAsString()).toList());
        assertEquals("minecraft:red_dye", recipe.getAsJsonObject("key").getAsJsonObject("D").get("item").getAsString());
        assertEquals(8, recipe.getAsJsonObject("result").get("count").getAsInt());
        // The awning cloth is white wool between red wool.
        assertEquals("minecraft:red_wool", read("data/inosky/recipes/awning_cloth.json").getAsJsonObject("key").getAsJsonObject("R")
                .get("item").getAsString());

        // A double slab drops two slabs.
        JsonObject entry = read("data/inosky/loot_tables/blocks/cut_cloud_slab.json").getAsJsonArray("pools").get(0)
                .getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject();
        assertEquals("inosky:cut_cloud_slab", entry.get("name").getAsString());
        // The count function is taken as the first function of the first entry of the first pool,
        // so a table in a different order fails here.
        JsonObject setCount = entry.getAsJsonArray("functions").get(0).getAsJsonObject();
        // The count is read as a double, so a count written as 2 and one written as 2.0 both pass.
        assertEquals(2.0, setCount.get("count").getAsDouble());
        assertEquals("double", setCount.getAsJsonArray("conditions").get(0).getAsJsonObject()
                .getAsJsonObject("properties").get("type").getAsString());

        JsonArray clouds = read("data/inosky/tags/blocks/clouds.json").getAsJsonArray("values");
        // anyMatch lets the tag hold other blocks, in any order.
        assertTrue(clouds.asList().stream().anyMatch(value -> value.getAsString().equals("inosky:sea_cloud")));

        // The tab's root is earned by reaching Skypiea.
        JsonObject root = read("data/inosky/advancements/sky_island/root.json").getAsJsonObject("criteria")
                .getAsJsonObject("root");
        assertEquals("minecraft:changed_dimension", root.get("trigger").getAsString());
        assertEquals("inosky:skypiea", root.getAsJsonObject("conditions").get("to").getAsString());
    }
}
