// Stand-in for Forge's ForgeAdvancementProvider: runs the mod's advancement generators and writes
// each advancement to data/<ns>/advancements/<path>.json.
package net.minecraftforge.common.data;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

public class ForgeAdvancementProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final ExistingFileHelper existingFileHelper;
    private final List<AdvancementGenerator> generators;

    public ForgeAdvancementProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
                                    ExistingFileHelper existingFileHelper, List<AdvancementGenerator> generators) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "advancements");
        this.registries = registries;
        this.existingFileHelper = existingFileHelper;
        this.generators = generators;
    }

    /**
     * Forge waits on the registries future and on every saved file before finishing. This stub
     * joins the registries here and returns a completed future without waiting for the saves. A
     * null registries future hands each generator a null lookup.
     */
    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        HolderLookup.Provider lookup = registries == null ? null : registries.join();
        Set<ResourceLocation> saved = new HashSet<>();
        Consumer<Advancement> saver = advancement -> {
            if (!saved.add(advancement.m_138327_())) {
                throw new IllegalStateException("Duplicate advancement " + advancement.m_138327_());
            }
            DataProvider.saveStable(output, advancement.m_138313_().m_138400_(),
                    pathProvider.json(advancement.m_138327_()));
        };
        for (AdvancementGenerator generator : generators) {
            generator.generate(lookup, saver, existingFileHelper);
        }
        return CompletableFuture.completedFuture(null);
    }

    public interface AdvancementGenerator {
        void generate(HolderLookup.Provider registries, Consumer<Advancement> saver,
                      ExistingFileHelper existingFileHelper);
    }
}
