// Stand-in for Minecraft's DataGenerator: keeps the providers the mod adds and runs them in order.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final PackOutput output;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path root) {
        this.output = new PackOutput(root);
    }

    public PackOutput getPackOutput() {
        return output;
    }

    /** Adds the provider when {@code run} is true; returns it either way. */
    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) {
            providers.add(provider);
        }
        return provider;
    }

    /** The providers added to run, in order (the host reads what they built). */
    public List<DataProvider> providers() {
        return List.copyOf(providers);
    }

    /** run: every provider writes its files, one after the other. */
    public void run() {
        for (DataProvider provider : providers) {
            // Every file is written; the game skips files whose hash is unchanged.
            provider.run(CachedOutput.NO_CACHE).join();
        }
    }
}
