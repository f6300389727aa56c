/*
 * Hooks Inosky's data generation into the mod event bus. gatherData builds each provider from the
 * event's output, lookups and file helper, and registers it with the generator behind the event's
 * server or client flag. Worldgen content is bootstrapped through the REGISTRIES builder and
 * written by a DatapackBuiltinEntriesProvider, whose extended lookup then feeds the biome tags.
 * The other server providers use the event's original lookups, and the client providers run only
 * when client assets are requested.
 */
package com.garrezo.inosky.datagen;

import com.garrezo.inosky.worldgen.SkyBiomes;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.SkyTerrain;
import com.garrezo.inosky.worldgen.SkyVillagePools;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.DatapackBuiltinEntriesProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Registers Inosky's data providers, including the datapack worldgen registries, on the mod-bus data pass. */
@Mod.EventBusSubscriber(modid = "inosky", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SkyDataGenerators
{
    /**
     * Each call pairs one registry key with the bootstrap method that fills it, twelve in all,
     * drawn from SkyTerrain, SkyBiomes, SkyVillagePools, SkyStructureData and SkyDimensions.
     */
    private static final RegistrySetBuilder REGISTRIES = new RegistrySetBuilder()
        .m_254916_(Registries.f_256865_, SkyTerrain::bootstrapNoise)
        .m_254916_(Registries.f_257040_, SkyTerrain::bootstrapDensityFunctions)
        .m_254916_(Registries.f_256911_, SkyBiomes::bootstrapConfiguredFeatures)
        .m_254916_(Registries.f_256988_, SkyBiomes::bootstrapPlacedFeatures)
        .m_254916_(Registries.f_256952_, SkyBiomes::bootstrap)
        .m_254916_(Registries.f_256932_, SkyTerrain::bootstrapNoiseSettings)
        .m_254916_(Registries.f_257011_, SkyVillagePools::bootstrapProcessors)
        .m_254916_(Registries.f_256948_, SkyStructureData::bootstrapPools)
        .m_254916_(Registries.f_256944_, SkyStructureData::bootstrapStructures)
        .m_254916_(Registries.f_256998_, SkyStructureData::bootstrapStructureSets)
        .m_254916_(Registries.f_256787_, SkyDimensions::bootstrapType)
        .m_254916_(Registries.f_256862_, SkyDimensions::bootstrapStem);

    /**
     * Never instantiated: only the static gatherData handler is used, and it is found through the
     * EventBusSubscriber annotation.
     */
    private SkyDataGenerators() { }

    @SubscribeEvent
    public static void gatherData(GatherDataEvent event)
    {
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        CompletableFuture<HolderLookup.Provider> lookups = event.getLookupProvider();
        ExistingFileHelper fileHelper = event.getExistingFileHelper();

        // Writes the bootstrapped worldgen entries; the biome tags read the lookup it builds.
        DatapackBuiltinEntriesProvider datapack = new DatapackBuiltinEntriesProvider(output, lookups, REGISTRIES,
            Set.of("inosky"));
        // The Set.of("inosky") argument limits the written files to entries in the inosky
        // namespace. The provider is registered only when server data is being generated.
        generator.addProvider(event.includeServer(), datapack);

        // Built on datapack.getRegistryProvider() rather than lookups, because only that lookup
        // holds the biomes bootstrapped above for the tags to resolve.
        generator.addProvider(event.includeServer(),
            new SkyBiomeTags(output, datapack.getRegistryProvider(), fileHelper));
        generator.addProvider(event.includeServer(), new SkyBlockTags(output, lookups, fileHelper));
        generator.addProvider(event.includeServer(), new SkyLootTables(output));
        generator.addProvider(event.includeServer(), new SkyRecipes(output));
        generator.addProvider(event.includeServer(), new SkyAdvancementProvider(output, lookups, fileHelper));
        // These use the client flag, so block states and both language files are skipped in a
        // server-only data run.
        generator.addProvider(event.includeClient(), new SkyBlockStates(output, fileHelper));
        generator.addProvider(event.includeClient(), new SkyLanguage(output));
        generator.addProvider(event.includeClient(), new SkyLanguageFr(output));
    }
}
