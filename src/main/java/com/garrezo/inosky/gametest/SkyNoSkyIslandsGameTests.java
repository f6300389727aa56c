package com.garrezo.inosky.gametest;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.storage.loot.LootDataId;
import net.minecraft.world.level.storage.loot.LootDataType;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/** Checks that Mine Mine no Mi's sky island structure set is emptied while the rest of its sky island content stays. */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyNoSkyIslandsGameTests {

    private static final String FLOOR = "empty";

    /**
     * The key of the other mod's structure set that this mod's datapack overrides with an empty
     * list.
     */
    private static final ResourceKey<StructureSet> MMNM_SKY_ISLANDS = ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("mineminenomi", "sky_islands"));

    /** Their structures, which stay registered while the set above them is emptied. */
    private static final List<ResourceLocation> MMNM_STRUCTURES = List.of(new ResourceLocation("mineminenomi", "sky_islands/single"), new ResourceLocation("mineminenomi", "sky_islands/town"));

    private SkyNoSkyIslandsGameTests() {}

    /** The datapack really names no structures, as seen in the loaded data rather than on disk. */
    @GameTest(m_177046_ = FLOOR)
    public static void theSkyIslandSetIsEmptied(GameTestHelper helper) {
        StructureSet set = helper.m_177100_().m_9598_().m_175515_(Registries.f_256998_).m_6246_(MMNM_SKY_ISLANDS);
        // A null set means the override was not read as a structure set at all, unlike an empty
        // one.
        helper.m_246336_(set != null, "mineminenomi:sky_islands is not registered at all. Our datapack overrides that file - if the set has vanished, the override replaced it with something unreadable rather than with an empty list.");
        // The lookup runs on the loaded registry, so a file that exists on disk but lost to
        // another pack still fails here.
        helper.m_246336_(set.f_210003_().isEmpty(), "mineminenomi:sky_islands still names " + set.f_210003_().size() + " structure(s), so our datapack did not win. It is declared Pack.Position.TOP from PackSource.BUILT_IN - check that it is enabled in this world, and that the path is datapacks/no_sky_islands/data/mineminenomi/worldgen/structure_set/sky_islands.json.");
        helper.m_177412_();
    }

    /**
     * Nothing asks the sky islands for a place: the list of sets the overworld considers must not contain theirs.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theSkyIslandSetIsNotEvenConsidered(GameTestHelper helper) {
        ServerLevel overworld = helper.m_177100_().m_7654_().m_129783_();
        // Sets are compared by registry key, so the check holds even if the holder object differs.
        boolean considered = overworld.m_7726_().m_255415_().m_255252_().stream().map(Holder::m_203543_).anyMatch(key -> key.isPresent() && key.get() == MMNM_SKY_ISLANDS);
        helper.m_246336_(!considered, "the overworld still considers mineminenomi:sky_islands when placing structures. An emptied set is meant to be filtered out by hasBiomesForStructureSet before it is ever asked; if it is not, something is putting structures back into it.");
        helper.m_177412_();
    }

    /**
     * What their mod still has to provide: their sky island structures, the loot table of their village houses and
     * their Skypiean entities.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theirSkyIslandContentSurvives(GameTestHelper helper) {
        Registry<Structure> structures = helper.m_177100_().m_9598_().m_175515_(Registries.f_256944_);
        for (ResourceLocation id : MMNM_STRUCTURES) {
            // Only the set is emptied; the structures, with their pieces and pools, must stay
            // registered for the village to reuse.
            helper.m_246336_(structures.m_142003_(ResourceKey.m_135785_(Registries.f_256944_, id)), id + " is no longer registered. We empty their structure SET; their structures themselves must stay, or their pieces and pools go with them.");
        }
        ResourceLocation table = new ResourceLocation("mineminenomi", "chests/sky_island/house");
        LootTable loot = helper.m_177100_().m_7654_().m_278653_().m_278667_(new LootDataId<>(LootDataType.f_278413_, table));
        // The empty loot table is a shared constant, so a reference comparison with it detects a
        // table that resolved to nothing.
        helper.m_246336_(loot != null && loot != LootTable.f_79105_, table + " is empty or missing - and it is the table every village house points at, the one Mine Mine no Mi balanced for its own islands. Without it the houses generate chests that give nothing.");

        // Their Skypieans, which our village relies on.
        for (String entity : List.of("skypiean_trader", "skypiean_civilian", "art_of_weather_trainer")) {
            ResourceLocation id = new ResourceLocation("mineminenomi", entity);
            // The entity registry is checked by id only, so a renamed type fails here rather than
            // when a spawner first runs.
            helper.m_246336_(ForgeRegistries.ENTITY_TYPES.containsKey(id), id + " is not registered. Our village stands on it - its spawners name it, or our Skypieans are made from it - and with their sky islands gone this village is the only place it appears at all.");
        }
        helper.m_177412_();
    }

}
