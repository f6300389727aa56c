// Stand-in for Minecraft's DataProvider: one job of the data run, writing its JSON files.
package net.minecraft.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    /** The printer of every generated file. */
    Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** run: writes this provider's files through the output. */
    CompletableFuture<?> run(CachedOutput output);

    /** saveStable: writes one JSON file. */
    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        try {
            // Keys keep their order; the game sorts them and writes asynchronously.
            output.writeIfNeeded(path, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return CompletableFuture.completedFuture(null);
    }
}
