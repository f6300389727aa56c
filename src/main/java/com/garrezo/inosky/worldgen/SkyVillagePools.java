/*
 * Builds the worldgen data for the inosky villages in four bootstrap steps, each taking a context
 * for one registry: a processor list, the template pools, two jigsaw structures and one structure
 * set per structure. Later steps only look up holders by the keys declared here, so a renamed key
 * must be renamed wherever it is looked up. The small and large variants share the biome filter,
 * terrain adjustment and street-end fallback, and differ in start pool, depth, radius and
 * placement salt.
 */
package com.garrezo.inosky.worldgen;

import com.garrezo.inosky.structures.VillagePlacement;
import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.data.worldgen.Pools;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.ConstantHeight;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

/**
 * Data bootstrap for the inosky villages: the house style processor list,
 * the template pools, the jigsaw structures and their structure sets.
 *
 * <p>There are two variants, a small one and a large one, both limited to
 * the Angel Island biome and each with its own structure set.</p>
 */
public final class SkyVillagePools {

    /**
     * Holds only static keys and bootstrap methods, so it is never instantiated.
     */
    private SkyVillagePools() {}

    /**
     * Key of the processor list that house() attaches to the five styled house pieces;
     * bootstrapPools looks it up by this key.
     */
    public static final ResourceKey<StructureProcessorList> HOUSE_STYLES =
            ResourceKey.m_135785_(Registries.f_257011_, new ResourceLocation("inosky", "house_styles"));

    /**
     * Start pool of the small village; pool() builds every pool key, so this one names
     * inosky:village/town_centre.
     */
    public static final ResourceKey<StructureTemplatePool> TOWN_CENTRE = pool("village/town_centre");
    public static final ResourceKey<StructureTemplatePool> STREETS = pool("village/streets");
    public static final ResourceKey<StructureTemplatePool> STREET_ARMS = pool("village/street_arms");
    public static final ResourceKey<StructureTemplatePool> STREET_ENDS = pool("village/street_ends");
    public static final ResourceKey<StructureTemplatePool> HOUSES = pool("village/houses");
    public static final ResourceKey<StructureTemplatePool> SHOP = pool("village/shop");
    public static final ResourceKey<StructureTemplatePool> TERRACE = pool("village/terrace");

    // The large variant's own pools; its streets fall back on the shared street ends.
    public static final ResourceKey<StructureTemplatePool> GRAND_TOWN_CENTRE = pool("village/grand/town_centre");
    public static final ResourceKey<StructureTemplatePool> GRAND_STREETS = pool("village/grand/streets");
    public static final ResourceKey<StructureTemplatePool> GRAND_STREET_ARMS = pool("village/grand/street_arms");

    /**
     * Structure and structure-set keys come in pairs, one pair per variant; bootstrapStructureSets
     * looks each structure up by its key.
     */
    public static final ResourceKey<Structure> VILLAGE = ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "village"));
    public static final ResourceKey<StructureSet> VILLAGES = ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "villages"));
    public static final ResourceKey<Structure> VILLAGE_LARGE = ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("inosky", "village_large"));
    public static final ResourceKey<StructureSet> VILLAGES_LARGE = ResourceKey.m_135785_(Registries.f_256998_, new ResourceLocation("inosky", "villages_large"));

    /**
     * Maximum jigsaw depth of the small village, counted in pieces away from the town centre; the
     * large variant allows one more level.
     */
    private static final int MAX_DEPTH = 6;
    private static final int LARGE_DEPTH = 7;
    /**
     * Maximum distance in blocks a large-village piece may lie from the start, against 80 for the
     * small village.
     */
    private static final int LARGE_RADIUS = 100;

    /**
     * The list holds a single processor, so every styled house is passed through
     * HouseStyleProcessor and nothing else.
     */
    public static void bootstrapProcessors(BootstapContext<StructureProcessorList> context) {
        context.m_255272_(HOUSE_STYLES, new StructureProcessorList(List.of(HouseStyleProcessor.INSTANCE)));
    }

    /**
     * Each pool pairs element factories with integer weights, and an element's chance is its
     * weight over the pool's total. The first constructor argument is the fallback pool, used when
     * no element of the main pool fits or the depth limit is reached.
     */
    public static void bootstrapPools(BootstapContext<StructureTemplatePool> context) {
        HolderGetter<StructureTemplatePool> pools = context.m_255420_(Registries.f_256948_);
        Holder<StructureProcessorList> styles = context.m_255420_(Registries.f_257011_).m_255043_(HOUSE_STYLES);
        // Fallback for the pools whose pieces need nothing appended: town centre, houses, shop,
        // terrace and grand town centre.
        Holder<StructureTemplatePool> empty = pools.m_255043_(Pools.f_127186_);

        // Weights 4 and 1 give place_du_vearth four starts in five and place_du_vearth_capitaine
        // one in five.
        context.m_255272_(TOWN_CENTRE, new StructureTemplatePool(empty, List.of(
                Pair.of(piece("place_du_vearth"), 4),
                Pair.of(piece("place_du_vearth_capitaine"), 1)), StructureTemplatePool.Projection.RIGID));

        context.m_255272_(STREET_ENDS, new StructureTemplatePool(empty,
                List.of(Pair.of(piece("bout_de_rue"), 1)), StructureTemplatePool.Projection.RIGID));

        // Fallback of all four street pools, so a street cut off by the depth limit still ends in
        // a bout_de_rue piece.
        Holder<StructureTemplatePool> streetEnds = pools.m_255043_(STREET_ENDS);

        // Weights total 8, so rue_lovely is picked 3 times in 8 and bout_de_rue 2 in 8, letting
        // streets stop early even before the fallback is reached.
        context.m_255272_(STREETS, new StructureTemplatePool(streetEnds, List.of(
                Pair.of(piece("rue_lovely"), 3),
                Pair.of(piece("carrefour_lovely"), 1),
                Pair.of(piece("te_lovely"), 1),
                Pair.of(piece("coin_lovely"), 1),
                Pair.of(piece("bout_de_rue"), 2)), StructureTemplatePool.Projection.RIGID));

        // side arms: a single straight street piece
        context.m_255272_(STREET_ARMS, new StructureTemplatePool(streetEnds,
                List.of(Pair.of(piece("rue_lovely"), 1)), StructureTemplatePool.Projection.RIGID));

        // Weights total 43, so maison_de_peche comes up 10 times in 43, about 23 percent. The five
        // pieces built with house() carry the style processor list, and the other four are plain
        // pieces without it.
        context.m_255272_(HOUSES, new StructureTemplatePool(empty, List.of(
                Pair.of(house("maison_de_peche", styles), 10),
                Pair.of(house("maison_familiale", styles), 8),
                Pair.of(house("maison_de_conis", styles), 4),
                Pair.of(house("maison_a_dome", styles), 6),
                Pair.of(house("maison_a_galerie", styles), 4),
                Pair.of(piece("poste_des_berets_blancs"), 3),
                Pair.of(piece("auberge"), 3),
                Pair.of(piece("kiosque"), 2),
                Pair.of(piece("potager"), 3)), StructureTemplatePool.Projection.RIGID));

        context.m_255272_(SHOP, new StructureTemplatePool(empty,
                List.of(Pair.of(piece("boutique_a_dials"), 1)), StructureTemplatePool.Projection.RIGID));

        // The second entry, weight 2, comes from a no-argument element factory, so the terrace
        // piece is drawn only 1 time in 3.
        context.m_255272_(TERRACE, new StructureTemplatePool(empty, List.of(
                Pair.of(piece("terrasse_du_climat"), 1),
                Pair.of(StructurePoolElement.m_210541_(), 2)), StructureTemplatePool.Projection.RIGID));

        context.m_255272_(GRAND_TOWN_CENTRE, new StructureTemplatePool(empty, List.of(
                Pair.of(piece("grand/place_du_vearth"), 4),
                Pair.of(piece("grand/place_du_vearth_capitaine"), 1)), StructureTemplatePool.Projection.RIGID));

        // Weights total 10: grand/rue_lovely 3 in 10, grand/carrefour_lovely and grand/te_lovely 2
        // each, and grand/fontaine 1. The shared non-grand bout_de_rue is mixed in as a dead end.
        context.m_255272_(GRAND_STREETS, new StructureTemplatePool(streetEnds,
                List.of(
                        Pair.of(piece("grand/rue_lovely"), 3),
                        Pair.of(piece("grand/carrefour_lovely"), 2),
                        Pair.of(piece("grand/te_lovely"), 2),
                        Pair.of(piece("grand/coin_lovely"), 1),
                        Pair.of(piece("bout_de_rue"), 1),
                        Pair.of(piece("grand/fontaine"), 1)), StructureTemplatePool.Projection.RIGID));

        // Like STREET_ARMS but with the grand straight piece, and it too falls back on the shared
        // street ends.
        context.m_255272_(GRAND_STREET_ARMS, new StructureTemplatePool(streetEnds,
                List.of(Pair.of(piece("grand/rue_lovely"), 1)), StructureTemplatePool.Projection.RIGID));
    }

    /**
     * Both structures are confined to a holder set holding only the Angel Island biome, and they
     * adapt terrain around their pieces with BEARD_THIN. The start height is a constant 0
     * projected onto the WORLD_SURFACE_WG heightmap, so the town centre sits on the generated
     * surface rather than at y = 0. false turns off the expansion hack, and Optional.empty() means
     * no named start jigsaw.
     */
    public static void bootstrapStructures(BootstapContext<Structure> context) {
        HolderGetter<Biome> biomes = context.m_255420_(Registries.f_256952_);
        HolderGetter<StructureTemplatePool> pools = context.m_255420_(Registries.f_256948_);
        context.m_255272_(VILLAGE, new JigsawStructure(
                new Structure.StructureSettings(HolderSet.m_205809_(
                        biomes.m_255043_(SkyWorldgenKeys.ANGEL_ISLAND)),
                        Map.of(), GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.BEARD_THIN),
                pools.m_255043_(TOWN_CENTRE),
                Optional.empty(),
                MAX_DEPTH,
                ConstantHeight.m_161956_(VerticalAnchor.m_158922_(0)),
                false,
                Optional.of(Heightmap.Types.WORLD_SURFACE_WG),
                80));
        // The large variant is built with the same biome and pool getters, after the small one.
        registerLarge(context, biomes, pools);
    }

    /**
     * Mirrors the small village but starts from GRAND_TOWN_CENTRE, allows depth 7 instead of 6 and
     * radius 100 instead of 80.
     */
    private static void registerLarge(BootstapContext<Structure> context, HolderGetter<Biome> biomes,
            HolderGetter<StructureTemplatePool> pools) {
        context.m_255272_(VILLAGE_LARGE, new JigsawStructure(
                new Structure.StructureSettings(HolderSet.m_205809_(
                        biomes.m_255043_(SkyWorldgenKeys.ANGEL_ISLAND)),
                        Map.of(), GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.BEARD_THIN),
                pools.m_255043_(GRAND_TOWN_CENTRE),
                Optional.empty(),
                LARGE_DEPTH,
                ConstantHeight.m_161956_(VerticalAnchor.m_158922_(0)),
                false,
                Optional.of(Heightmap.Types.WORLD_SURFACE_WG),
                LARGE_RADIUS));
    }

    public static void bootstrapStructureSets(BootstapContext<StructureSet> context) {
        HolderGetter<Structure> structures = context.m_255420_(Registries.f_256944_);
        // The first argument Vec3i(8, 0, 8), DEFAULT frequency reduction, frequency 1.0 and
        // Optional.empty() are shared by both sets. Only the salt and the final flag differ: false
        // here, true for the large set.
        StructurePlacement placement = new VillagePlacement(new Vec3i(8, 0, 8),
                StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0f, 761215413, Optional.empty(), false);
        context.m_255272_(VILLAGES, new StructureSet(structures.m_255043_(VILLAGE), placement));
        // the large variant uses its own salt, one above the small variant's
        context.m_255272_(VILLAGES_LARGE, new StructureSet(structures.m_255043_(VILLAGE_LARGE), new VillagePlacement(
                new Vec3i(8, 0, 8),
                StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0f, 761215414, Optional.empty(),
                true)));
    }

    /**
     * Returns the element factory for template inosky:village/<name> with no processor list, so
     * piece("grand/fontaine") names inosky:village/grand/fontaine.
     */
    private static Function<StructureTemplatePool.Projection, ? extends StructurePoolElement> piece(String name) {
        return StructurePoolElement.m_210526_("inosky:village/" + name);
    }

    /**
     * Uses the same template path as piece(), but the element also carries the given processor
     * list, which is how styled houses get HouseStyleProcessor.
     */
    private static Function<StructureTemplatePool.Projection, ? extends StructurePoolElement> house(String name, Holder<StructureProcessorList> styles) {
        return StructurePoolElement.m_210531_("inosky:village/" + name, styles);
    }

    /**
     * Keys every pool under the inosky namespace, so pool("village/shop") yields
     * inosky:village/shop.
     */
    private static ResourceKey<StructureTemplatePool> pool(String path) {
        return ResourceKey.m_135785_(Registries.f_256948_, new ResourceLocation("inosky", path));
    }
}
