/*
 * Declares paired resource keys for the mod's sky structures and their structure sets, and fills
 * three bootstrap contexts with template pools, structures and structure sets. Each public
 * bootstrap method first hands its context to SkyVillagePools and then SkyShandoraPools, and only
 * then adds this class's own entries. bootstrapStructures builds each structure with the biomes it
 * may spawn in, a decoration step and no terrain adjustment. bootstrapStructureSets wraps each
 * structure in a set with its own placement class. The static keys are the only link between the
 * two halves, since every set reaches its structure by looking up the same key.
 */
package com.garrezo.inosky.worldgen;

import com.garrezo.inosky.structures.AltarPlacement;
import com.garrezo.inosky.structures.AltarStructure;
import com.garrezo.inosky.structures.BirkaTownPlacement;
import com.garrezo.inosky.structures.BirkaTownStructure;
import com.garrezo.inosky.structures.BirkanTownPlacement;
import com.garrezo.inosky.structures.BirkanTownStructure;
import com.garrezo.inosky.structures.CampPlacement;
import com.garrezo.inosky.structures.CampStructure;
import com.garrezo.inosky.structures.GiantJackPlacement;
import com.garrezo.inosky.structures.GiantJackStructure;
import com.garrezo.inosky.structures.GodShrinePlacement;
import com.garrezo.inosky.structures.GodShrineStructure;
import com.garrezo.inosky.structures.GreatAltarPlacement;
import com.garrezo.inosky.structures.GreatAltarStructure;
import com.garrezo.inosky.structures.HeavenGatePlacement;
import com.garrezo.inosky.structures.HeavenGateStructure;
import com.garrezo.inosky.structures.HiddenVillagePlacement;
import com.garrezo.inosky.structures.HiddenVillageStructure;
import com.garrezo.inosky.structures.KnockUpStreamPlacement;
import com.garrezo.inosky.structures.KnockUpStreamStructure;
import com.garrezo.inosky.structures.LookoutPlacement;
import com.garrezo.inosky.structures.LookoutStructure;
import com.garrezo.inosky.structures.RuinPlacement;
import com.garrezo.inosky.structures.RuinStructure;
import com.garrezo.inosky.structures.SeafrontPlacement;
import com.garrezo.inosky.structures.SeafrontStructure;
import com.garrezo.inosky.structures.SerpentLairPlacement;
import com.garrezo.inosky.structures.SerpentLairStructure;
import com.garrezo.inosky.structures.StelePlacement;
import com.garrezo.inosky.structures.SteleStructure;
import com.garrezo.inosky.structures.WeatheriaBubblePlacement;
import com.garrezo.inosky.structures.WeatheriaBubbleStructure;
import com.garrezo.inosky.structures.WeatheriaTownStructure;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

/**
 * Holds only static keys and static bootstrap methods, so it is final and never instantiated.
 */
public final class SkyStructureData {

    /**
     * Private constructor so the class cannot be instantiated.
     */
    private SkyStructureData() {}

    // Structure keys
    public static final ResourceKey<Structure> KNOCK_UP_STREAM = ResourceKey.m_135785_(Registries.f_256944_,new ResourceLocation("inosky", "knock_up_stream"));
    /**
     * Each structure key built with Registries.f_256944_ is followed by a set key built with
     * Registries.f_256998_, usually with the plural of the structure's path, and
     * bootstrapStructureSets pairs them one to one.
     */
    public static final ResourceKey<StructureSet> KNOCK_UP_STREAMS = ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "knock_up_streams"));
    public static final ResourceKey<Structure> GIANT_JACK = ResourceKey.m_135785_(Registries.f_256944_,new ResourceLocation("inosky", "giant_jack"));
    public static final ResourceKey<StructureSet> GIANT_JACKS = ResourceKey.m_135785_(Registries.f_256998_,new ResourceLocation("inosky", "giant_jacks"));
    public static final ResourceKey<Structure> WEATHERIA_BUBBLE = ResourceKey.m_135785_(Registries.f_256944_,new ResourceLocation("inosky", "weatheria_bubble"));
    public static final ResourceKey<StructureSet> WEATHERIA_BUBBLES = ResourceKey.m_135785_(Registries.f_256998_,new ResourceLocation("inosky", "weatheria_bubbles"));
    public static final ResourceKey<Structure> WEATHERIA_TOWN = ResourceKey.m_135785_(Registries.f_256944_,new ResourceLocation("inosky", "weatheria_town"));
    public static final ResourceKey<StructureSet> WEATHERIA_TOWNS = ResourceKey.m_135785_(Registries.f_256998_,new ResourceLocation("inosky", "weatheria_towns"));
    public static final ResourceKey<Structure> SEAFRONT = ResourceKey.m_135785_(Registries.f_256944_,new ResourceLocation("inosky", "seafront"));
    public static final ResourceKey<StructureSet> SEAFRONTS = ResourceKey.m_135785_(Registries.f_256998_,new ResourceLocation("inosky", "seafronts"));
    /**
     * The id path here is beach_lookout, and the set below uses beach_lookouts, so both differ
     * from the constant names LOOKOUT and LOOKOUTS.
     */
    public static final ResourceKey<Structure> LOOKOUT = ResourceKey.m_135785_(Registries.f_256944_,new ResourceLocation("inosky", "beach_lookout"));
    public static final ResourceKey<StructureSet> LOOKOUTS = ResourceKey.m_135785_(Registries.f_256998_,new ResourceLocation("inosky", "beach_lookouts"));

    // ── Shandoran structures ───────────────────────────────────────────────
    public static final ResourceKey<Structure> RUIN =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "shandora_ruin"));
    /**
     * The Shandoran keys keep the same pattern: the structure key first, then its set key, both
     * under the inosky namespace.
     */
    public static final ResourceKey<StructureSet> RUINS =
            ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "shandora_ruins"));

    public static final ResourceKey<Structure> ALTAR =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "sacrificial_altar"));
    public static final ResourceKey<StructureSet> ALTARS =
            ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "sacrificial_altars"));

    public static final ResourceKey<Structure> GREAT_ALTAR =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "great_sacrificial_altar"));
    public static final ResourceKey<StructureSet> GREAT_ALTARS =
            ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "great_sacrificial_altars"));

    public static final ResourceKey<Structure> GODS_SHRINE =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "gods_shrine"));
    public static final ResourceKey<StructureSet> GODS_SHRINES =
            ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "gods_shrines"));

    public static final ResourceKey<Structure> BIRKA_RUINS =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "birka_ruins"));
    /**
     * This set key uses the same path, birka_ruins, as the structure key above; only the registry
     * constant passed first tells the two apart.
     */
    public static final ResourceKey<StructureSet> BIRKA_RUINS_SET =
            ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "birka_ruins"));

    public static final ResourceKey<Structure> BIRKA_TOWN =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "birka_town"));
    /**
     * Shares the path birka_town with BIRKA_TOWN in the same way, told apart only by the registry
     * constant.
     */
    public static final ResourceKey<StructureSet> BIRKA_TOWN_SET =
            ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "birka_town"));

    public static final ResourceKey<Structure> STELE =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "ordeal_stele"));
    public static final ResourceKey<StructureSet> STELES =
            ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "ordeal_steles"));

    public static final ResourceKey<Structure> SERPENT_LAIR =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "serpent_lair"));
    public static final ResourceKey<StructureSet> SERPENT_LAIRS =
            ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "serpent_lairs"));

    public static final ResourceKey<Structure> CAMP =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "shandia_camp"));
    public static final ResourceKey<StructureSet> CAMPS =
            ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "shandia_camps"));

    public static final ResourceKey<Structure> HIDDEN_VILLAGE =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "shandia_hidden_village"));
    public static final ResourceKey<StructureSet> HIDDEN_VILLAGES =
            ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "shandia_hidden_villages"));

    public static final ResourceKey<Structure> HEAVEN_GATE =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "heaven_gate"));
    public static final ResourceKey<StructureSet> HEAVEN_GATES =
            ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "heaven_gates"));


    // ── Bootstrap pools ───────────────────────────────────────────────────────

    public static void bootstrapPools(BootstapContext<StructureTemplatePool> context) {
        // Neither delegate adds pools for the keys declared here; both receive the same context,
        // village pools first and Shandora pools second.
        SkyVillagePools.bootstrapPools(context);
        SkyShandoraPools.bootstrapPools(context);
    }

    // ── Bootstrap structures ──────────────────────────────────────────────────

    public static void bootstrapStructures(BootstapContext<Structure> context) {
        // Pool-based structures from both delegates go into the context before any structure
        // defined in this class.
        SkyVillagePools.bootstrapStructures(context);
        SkyShandoraPools.bootstrapStructures(context);

        // All biome holders used below come from this one getter; it is passed on to registerBeach
        // so both methods draw biomes from the same source.
        HolderGetter<Biome> biomes = context.m_255420_(Registries.f_256952_);
        // Registers the two beach structures and every Shandoran structure before the four
        // structures set up directly below.
        registerBeach(context, biomes);

        // Unlike the others, its biome set comes from a single getter call on SkyOcean.OCEAN
        // rather than a list of holders built with HolderSet.m_205809_. It is also the only
        // structure here placed in the TOP_LAYER_MODIFICATION step; all the others use
        // SURFACE_STRUCTURES. The empty map means no spawn overrides.
        context.m_255272_(KNOCK_UP_STREAM, new KnockUpStreamStructure(new Structure.StructureSettings(
                biomes.m_254956_(SkyOcean.OCEAN),
                Map.of(),
                GenerationStep.Decoration.TOP_LAYER_MODIFICATION,
                TerrainAdjustment.NONE
        )));

        // Same two biomes as the upperYard set in registerBeach, listed in the opposite order;
        // that set is local to registerBeach, so it is rebuilt here.
        context.m_255272_(GIANT_JACK, new GiantJackStructure(new Structure.StructureSettings(
                HolderSet.m_205809_(
                        biomes.m_255043_(SkyWorldgenKeys.UPPER_YARD_HEIGHTS),
                        biomes.m_255043_(SkyWorldgenKeys.UPPER_YARD)
                ),
                Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES,
                TerrainAdjustment.NONE
        )));

        // Bubbles may spawn in both the Weatheria biome and the cloud sea, while the town below is
        // limited to Weatheria alone.
        context.m_255272_(WEATHERIA_BUBBLE, new WeatheriaBubbleStructure(new Structure.StructureSettings(
                HolderSet.m_205809_(
                        biomes.m_255043_(SkyWorldgenKeys.WEATHERIA_BIOME),
                        biomes.m_255043_(SkyWorldgenKeys.CLOUD_SEA_BIOME)
                ),
                Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES,
                TerrainAdjustment.NONE
        )));

        // Town and bubble are separate structures with separate keys, so each gets its own set in
        // bootstrapStructureSets.
        context.m_255272_(WEATHERIA_TOWN, new WeatheriaTownStructure(new Structure.StructureSettings(
                HolderSet.m_205809_(
                        biomes.m_255043_(SkyWorldgenKeys.WEATHERIA_BIOME)
                ),
                Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES,
                TerrainAdjustment.NONE
        )));

    }

    /**
     * Besides the seafront and lookout, this registers all eleven Shandoran structures, so it runs
     * for every structure in the Shandoran key block. It builds two biome sets once and reuses
     * them across several structures.
     */
    private static void registerBeach(BootstapContext<Structure> context, HolderGetter<Biome> biomes) {
        // Beach structures spawn across Angel Beach and Angel Island.
        HolderSet<Biome> beachBiomes = HolderSet.m_205809_(
                biomes.m_255043_(SkyWorldgenKeys.ANGEL_BEACH),
                biomes.m_255043_(SkyWorldgenKeys.ANGEL_ISLAND)
        );

        // Seafront and lookout share the same beachBiomes instance, so changing that list moves
        // both.
        context.m_255272_(SEAFRONT, new SeafrontStructure(new Structure.StructureSettings(
                beachBiomes,
                Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES,
                TerrainAdjustment.NONE
        )));

        context.m_255272_(LOOKOUT, new LookoutStructure(new Structure.StructureSettings(
                beachBiomes,
                Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES,
                TerrainAdjustment.NONE
        )));

        // ── Shandoran structures (common / solo) ──────────────────────────────
        // Upper yard biomes are the main home; cloud sea gets hidden villages.
        HolderSet<Biome> upperYard = HolderSet.m_205809_(
                biomes.m_255043_(SkyWorldgenKeys.UPPER_YARD),
                biomes.m_255043_(SkyWorldgenKeys.UPPER_YARD_HEIGHTS)
        );
        // Only the hidden village uses this wider set; it is upperYard with the cloud sea added.
        HolderSet<Biome> upperYardAndCloud = HolderSet.m_205809_(
                biomes.m_255043_(SkyWorldgenKeys.UPPER_YARD),
                biomes.m_255043_(SkyWorldgenKeys.UPPER_YARD_HEIGHTS),
                biomes.m_255043_(SkyWorldgenKeys.CLOUD_SEA_BIOME)
        );

        // Ruin, altar, great altar, shrine, stele, serpent lair and camp all take upperYard with
        // identical settings, so they differ only in their structure class and in the placement
        // given to their set.
        context.m_255272_(RUIN, new RuinStructure(new Structure.StructureSettings(
                upperYard, Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE
        )));

        context.m_255272_(ALTAR, new AltarStructure(new Structure.StructureSettings(
                upperYard, Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE
        )));

        context.m_255272_(GREAT_ALTAR, new GreatAltarStructure(new Structure.StructureSettings(
                upperYard, Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE
        )));

        context.m_255272_(GODS_SHRINE, new GodShrineStructure(new Structure.StructureSettings(
                upperYard, Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE
        )));

        // The key BIRKA_RUINS is paired with BirkaTownStructure and limited to the BIRKA biome,
        // while BIRKA_TOWN below takes BirkanTownStructure; bootstrapStructureSets repeats this
        // pairing with BirkaTownPlacement and BirkanTownPlacement.
        context.m_255272_(BIRKA_RUINS, new BirkaTownStructure(new Structure.StructureSettings(
                HolderSet.m_205809_(biomes.m_255043_(SkyWorldgenKeys.BIRKA)),
                Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE
        )));

        // Same two biomes as beachBiomes, but built as a new set listing Angel Island first.
        context.m_255272_(BIRKA_TOWN, new BirkanTownStructure(new Structure.StructureSettings(
                HolderSet.m_205809_(
                        biomes.m_255043_(SkyWorldgenKeys.ANGEL_ISLAND),
                        biomes.m_255043_(SkyWorldgenKeys.ANGEL_BEACH)
                ),
                Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE
        )));

        // Steles use upperYard like the other solo structures, so they never appear in Birka, the
        // beaches or the cloud sea.
        context.m_255272_(STELE, new SteleStructure(new Structure.StructureSettings(
                upperYard, Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE
        )));

        context.m_255272_(SERPENT_LAIR, new SerpentLairStructure(new Structure.StructureSettings(
                upperYard, Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE
        )));

        // ── Shandoran group structures ─────────────────────────────────────────
        // Camps: upper yard. Hidden villages: upper yard + cloud sea.
        // Heaven gate: beach / angel island / cloud sea.
        context.m_255272_(CAMP, new CampStructure(new Structure.StructureSettings(
                upperYard, Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE
        )));

        context.m_255272_(HIDDEN_VILLAGE, new HiddenVillageStructure(new Structure.StructureSettings(
                upperYardAndCloud, Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE
        )));

        // The union of the two beach biomes and the cloud sea, built inline because no local set
        // holds exactly these three.
        context.m_255272_(HEAVEN_GATE, new HeavenGateStructure(new Structure.StructureSettings(
                HolderSet.m_205809_(
                        biomes.m_255043_(SkyWorldgenKeys.ANGEL_BEACH),
                        biomes.m_255043_(SkyWorldgenKeys.ANGEL_ISLAND),
                        biomes.m_255043_(SkyWorldgenKeys.CLOUD_SEA_BIOME)
                ),
                Map.of(),
                GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE
        )));

    }

    // ── Bootstrap structure sets ──────────────────────────────────────────────

    public static void bootstrapStructureSets(BootstapContext<StructureSet> context) {
        // Delegate sets go in first, so they are already in the context before the sets below.
        SkyVillagePools.bootstrapStructureSets(context);
        SkyShandoraPools.bootstrapStructureSets(context);

        // Each set below reaches its structure by looking up a key in this getter, using the same
        // constant that bootstrapStructures registered it under; renaming or dropping a key on one
        // side has to be matched on the other.
        HolderGetter<Structure> structures = context.m_255420_(Registries.f_256944_);

        // Every placement in this method gets the same base arguments: locate offset (8, 0, 8),
        // the DEFAULT frequency reduction method, frequency 1.0F, salt 0 and no exclusion zone. In
        // the base StructurePlacement the offset is added to a chunk's minimum corner, so chunk
        // (2, -3), whose corner is block (32, -48), locates at block (40, 0, -40), its centre
        // column. A frequency of 1.0F gives the base class nothing to thin out, so how often each
        // set places depends on the placement subclass.
        StructurePlacement knockUpPlacement = new KnockUpStreamPlacement(
                new Vec3i(8, 0, 8),
                StructurePlacement.FrequencyReductionMethod.DEFAULT,
                1.0F,
                0,
                Optional.empty()
        );

        // Each set here holds exactly one structure holder and one placement.
        context.m_255272_(KNOCK_UP_STREAMS, new StructureSet(structures.m_255043_(KNOCK_UP_STREAM), knockUpPlacement));

        context.m_255272_(GIANT_JACKS, new StructureSet(
                structures.m_255043_(GIANT_JACK),
                new GiantJackPlacement(
                        new Vec3i(8, 0, 8),
                        StructurePlacement.FrequencyReductionMethod.DEFAULT,
                        1.0F,
                        0,
                        Optional.empty()
                )
        ));

        context.m_255272_(WEATHERIA_BUBBLES, new StructureSet(
                structures.m_255043_(WEATHERIA_BUBBLE),
                new WeatheriaBubblePlacement(
                        new Vec3i(8, 0, 8),
                        StructurePlacement.FrequencyReductionMethod.DEFAULT,
                        1.0F,
                        0,
                        Optional.empty()
                )
        ));

        // The town set reuses the WeatheriaBubblePlacement class with the same arguments as the
        // bubble set above, but as a separate instance under its own set key.
        context.m_255272_(WEATHERIA_TOWNS, new StructureSet(
                structures.m_255043_(WEATHERIA_TOWN),
                new WeatheriaBubblePlacement(
                        new Vec3i(8, 0, 8),
                        StructurePlacement.FrequencyReductionMethod.DEFAULT,
                        1.0F,
                        0,
                        Optional.empty()
                )
        ));

        // Only the seafront set is built here with the other early sets; the lookout's set is
        // registered at the end of the method.
        context.m_255272_(SEAFRONTS, new StructureSet(
                structures.m_255043_(SEAFRONT),
                new SeafrontPlacement(
                        new Vec3i(8, 0, 8),
                        StructurePlacement.FrequencyReductionMethod.DEFAULT,
                        1.0F,
                        0,
                        Optional.empty()
                )
        ));

        // The Shandoran sets are written on one line each but pass the same base arguments as the
        // sets above; only the placement class changes.
        context.m_255272_(RUINS, new StructureSet(
                structures.m_255043_(RUIN),
                new RuinPlacement(new Vec3i(8, 0, 8), StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty())
        ));

        context.m_255272_(ALTARS, new StructureSet(
                structures.m_255043_(ALTAR),
                new AltarPlacement(new Vec3i(8, 0, 8), StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty())
        ));

        context.m_255272_(GREAT_ALTARS, new StructureSet(
                structures.m_255043_(GREAT_ALTAR),
                new GreatAltarPlacement(new Vec3i(8, 0, 8), StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty())
        ));

        context.m_255272_(GODS_SHRINES, new StructureSet(
                structures.m_255043_(GODS_SHRINE),
                new GodShrinePlacement(new Vec3i(8, 0, 8), StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty())
        ));

        // Follows the pairing set up in registerBeach: the BIRKA_RUINS structure gets
        // BirkaTownPlacement, and the BIRKA_TOWN set below gets BirkanTownPlacement.
        context.m_255272_(BIRKA_RUINS_SET, new StructureSet(
                structures.m_255043_(BIRKA_RUINS),
                new BirkaTownPlacement(new Vec3i(8, 0, 8), StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty())
        ));

        context.m_255272_(BIRKA_TOWN_SET, new StructureSet(
                structures.m_255043_(BIRKA_TOWN),
                new BirkanTownPlacement(new Vec3i(8, 0, 8), StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty())
        ));

        context.m_255272_(STELES, new StructureSet(
                structures.m_255043_(STELE),
                new StelePlacement(new Vec3i(8, 0, 8), StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty())
        ));

        context.m_255272_(SERPENT_LAIRS, new StructureSet(
                structures.m_255043_(SERPENT_LAIR),
                new SerpentLairPlacement(new Vec3i(8, 0, 8), StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty())
        ));

        context.m_255272_(CAMPS, new StructureSet(
                structures.m_255043_(CAMP),
                new CampPlacement(new Vec3i(8, 0, 8), StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty())
        ));

        // The hidden village placement covers the widest Shandoran biome set, upperYardAndCloud,
        // since the structure it wraps was registered with it.
        context.m_255272_(HIDDEN_VILLAGES, new StructureSet(
                structures.m_255043_(HIDDEN_VILLAGE),
                new HiddenVillagePlacement(new Vec3i(8, 0, 8), StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty())
        ));

        // Wraps the heaven gate, whose biomes span both beach biomes and the cloud sea.
        context.m_255272_(HEAVEN_GATES, new StructureSet(
                structures.m_255043_(HEAVEN_GATE),
                new HeavenGatePlacement(new Vec3i(8, 0, 8), StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty())
        ));

        // Completes the pair with SEAFRONTS; the lookout structure shares beachBiomes with the
        // seafront but gets its own LookoutPlacement.
        context.m_255272_(LOOKOUTS, new StructureSet(
                structures.m_255043_(LOOKOUT),
                new LookoutPlacement(new Vec3i(8, 0, 8), StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty())
        ));
    }
}
