/*
 * Declares the two Shandora cities, a ruined one and a gold one, through three linked
 * registrations: template pools, jigsaw structures and structure sets. bootstrapPools builds each
 * city's pools, and each pool names its fallback pool. bootstrapStructures starts each city from
 * its square pool, and bootstrapStructureSets places each structure with a ShandoraPlacement. The
 * three methods are tied together only by the keys declared at the top: structures look up pools
 * by key, and sets look up structures by key.
 */
package com.garrezo.inosky.worldgen;

import com.garrezo.inosky.structures.ShandoraPlacement;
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

/**
 * Déclare les pools, les structures et les ensembles de structures des villes
 * de Shandora : la ville en ruines et sa variante dorée. Chaque ville est un
 * {@link JigsawStructure} qui part de sa place centrale.
 */
public final class SkyShandoraPools {
    /**
     * The ruined city's pool keys all live under the "inosky" namespace, built by pool(); for
     * example "shandora/square" becomes inosky:shandora/square.
     */
    public static final ResourceKey<StructureTemplatePool> SQUARE = pool("shandora/square");
    public static final ResourceKey<StructureTemplatePool> AVENUES = pool("shandora/avenues");
    public static final ResourceKey<StructureTemplatePool> AVENUE_ENDS = pool("shandora/avenue_ends");
    public static final ResourceKey<StructureTemplatePool> HALLS = pool("shandora/halls");
    public static final ResourceKey<Structure> SHANDORA = ResourceKey.m_135785_(
            Registries.f_256944_, new ResourceLocation("inosky", "shandora"));

    /**
     * Only bootstrapStructureSets registers this set key, wrapping SHANDORA.
     */
    public static final ResourceKey<StructureSet> SHANDORAS = ResourceKey.m_135785_(
            Registries.f_256998_, new ResourceLocation("inosky", "shandoras"));

    /**
     * The gold city repeats the same four pool roles under shandora_gold paths, so the two cities
     * never share a pool.
     */
    public static final ResourceKey<StructureTemplatePool> GOLD_SQUARE = pool("shandora_gold/square");
    public static final ResourceKey<StructureTemplatePool> GOLD_AVENUES = pool("shandora_gold/avenues");
    public static final ResourceKey<StructureTemplatePool> GOLD_AVENUE_ENDS = pool("shandora_gold/avenue_ends");
    public static final ResourceKey<StructureTemplatePool> GOLD_HALLS = pool("shandora_gold/halls");
    public static final ResourceKey<Structure> SHANDORA_GOLD = ResourceKey.m_135785_(
            Registries.f_256944_, new ResourceLocation("inosky", "shandora_gold"));

    public static final ResourceKey<StructureSet> SHANDORAS_GOLD = ResourceKey.m_135785_(
            Registries.f_256998_, new ResourceLocation("inosky", "shandoras_gold"));

    /** Profondeur maximale de l'assemblage jigsaw. */
    private static final int MAX_DEPTH = 3;
    /** Hauteur de départ de la place, relative à la surface du terrain. */
    private static final int SQUARE_SUNK = -9;

    /**
     * All members are static, so the class is never instantiated.
     */
    private SkyShandoraPools() {
    }

    public static void bootstrapPools(BootstapContext<StructureTemplatePool> context) {
        HolderGetter<StructureTemplatePool> pools = context.m_255420_(Registries.f_256948_);
        // The vanilla empty pool is the fallback for every pool here except the two avenue pools.
        Holder<StructureTemplatePool> empty = pools.m_255043_(Pools.f_127186_);

        // The start pool holds a single piece, so every ruined city begins with the same square.
        context.m_255272_(SQUARE, new StructureTemplatePool(empty, List.of(
                Pair.of(piece("place_de_shandora"), 1)),
                StructureTemplatePool.Projection.RIGID));
        context.m_255272_(AVENUE_ENDS, new StructureTemplatePool(empty, List.of(
                Pair.of(piece("porte_effondree"), 1)), StructureTemplatePool.Projection.RIGID));
        // Quand une voie ne peut plus s'étendre, elle se termine par une porte.
        Holder<StructureTemplatePool> ends = pools.m_255043_(AVENUE_ENDS);
        // The weights add up to 4, so each draw picks the columned avenue 3 times in 4 and the
        // gate 1 time in 4; an avenue can therefore close early even while it could still grow.
        context.m_255272_(AVENUES, new StructureTemplatePool(ends, List.of(
                Pair.of(piece("voie_aux_colonnes"), 3),
                Pair.of(piece("porte_effondree"), 1)), StructureTemplatePool.Projection.RIGID));
        // The weights add up to 8: the collapsed hall 3/8, the stepped temple 1/8, and the
        // hypostyle hall and broken tower 2/8 each.
        context.m_255272_(HALLS, new StructureTemplatePool(empty, List.of(
                Pair.of(piece("salle_effondree"), 3),
                Pair.of(piece("temple_a_degres"), 1),
                Pair.of(piece("salle_hypostyle"), 2),
                Pair.of(piece("tour_brisee"), 2)), StructureTemplatePool.Projection.RIGID));

        // The gold pools mirror the ruined ones with an "or/" prefix; piece() adds "shandora/" in
        // front, giving ids such as inosky:shandora/or/place_de_shandora.
        context.m_255272_(GOLD_SQUARE, new StructureTemplatePool(empty, List.of(
                Pair.of(piece("or/place_de_shandora"), 1)),
                StructureTemplatePool.Projection.RIGID));
        context.m_255272_(GOLD_AVENUE_ENDS, new StructureTemplatePool(empty, List.of(
                Pair.of(piece("or/porte_monumentale"), 1)), StructureTemplatePool.Projection.RIGID));
        // The monumental gate takes the fallback role for gold avenues that the collapsed gate
        // plays for ruined ones.
        Holder<StructureTemplatePool> goldEnds = pools.m_255043_(GOLD_AVENUE_ENDS);
        context.m_255272_(GOLD_AVENUES, new StructureTemplatePool(goldEnds, List.of(
                Pair.of(piece("or/voie_aux_colonnes"), 3),
                Pair.of(piece("or/porte_monumentale"), 1)), StructureTemplatePool.Projection.RIGID));
        // These use the same 3/1/2/2 weights as HALLS, so both cities share the same mix of
        // building types.
        context.m_255272_(GOLD_HALLS, new StructureTemplatePool(empty, List.of(
                Pair.of(piece("or/salle_doree"), 3),
                Pair.of(piece("or/temple_a_degres"), 1),
                Pair.of(piece("or/salle_hypostyle"), 2),
                Pair.of(piece("or/tour_doree"), 2)), StructureTemplatePool.Projection.RIGID));
    }

    /**
     * Each map entry pairs a structure key with its start pool, and both cities receive identical
     * settings. Map.of gives no fixed iteration order, which does not matter here because each
     * entry registers under its own key.
     */
    public static void bootstrapStructures(BootstapContext<Structure> context) {
        HolderGetter<Biome> biomes = context.m_255420_(Registries.f_256952_);
        HolderGetter<StructureTemplatePool> pools = context.m_255420_(Registries.f_256948_);
        for (Map.Entry<ResourceKey<Structure>, ResourceKey<StructureTemplatePool>> city : Map.of(
                SHANDORA, SQUARE,
                SHANDORA_GOLD, GOLD_SQUARE).entrySet()) {
            // Settings: only the two upper-yard biomes, no spawn overrides, and no terrain
            // adjustment. After the start pool come: no start jigsaw name, depth MAX_DEPTH, a
            // start height of SQUARE_SUNK, the expansion hack off, projection to WORLD_SURFACE_WG,
            // and at most 80 blocks from the centre. With the heightmap at y=120, the square
            // starts at 120 + (-9) = 111.
            context.m_255272_(city.getKey(), new JigsawStructure(new Structure.StructureSettings(
                    HolderSet.m_205809_(biomes.m_255043_(SkyWorldgenKeys.UPPER_YARD),
                            biomes.m_255043_(SkyWorldgenKeys.UPPER_YARD_HEIGHTS)),
                    Map.of(),
                    GenerationStep.Decoration.SURFACE_STRUCTURES,
                    TerrainAdjustment.NONE),
                    pools.m_255043_(city.getValue()), Optional.empty(), MAX_DEPTH,
                    ConstantHeight.m_161956_(VerticalAnchor.m_158922_(SQUARE_SUNK)),
                    false, Optional.of(Heightmap.Types.WORLD_SURFACE_WG), 80));
        }
    }

    /** Un ensemble de structures par ville, chacun avec son propre placement. */
    public static void bootstrapStructureSets(BootstapContext<StructureSet> context) {
        // The structures are looked up by the same keys that bootstrapStructures registers.
        HolderGetter<Structure> structures = context.m_255420_(Registries.f_256944_);
        // A frequency of 1.0F applies no reduction; the salt gives this set its own random
        // sequence.
        context.m_255272_(SHANDORAS, new StructureSet(structures.m_255043_(SHANDORA),
                new ShandoraPlacement(new Vec3i(8, 0, 8),
                        StructurePlacement.FrequencyReductionMethod.DEFAULT,
                        1.0F, 490627117, Optional.empty())));
        // The salt is one higher than the ruined set's, so the two sets do not draw identical
        // random values; the trailing true is passed to the gold placement alone.
        context.m_255272_(SHANDORAS_GOLD, new StructureSet(structures.m_255043_(SHANDORA_GOLD),
                new ShandoraPlacement(new Vec3i(8, 0, 8),
                        StructurePlacement.FrequencyReductionMethod.DEFAULT,
                        1.0F, 490627118, Optional.empty(), true)));
    }

    /**
     * Prepends "shandora/" under the inosky namespace, so "or/tour_doree" names
     * inosky:shandora/or/tour_doree; the pool then supplies its RIGID projection.
     */
    private static Function<StructureTemplatePool.Projection, ? extends StructurePoolElement> piece(String name) {
        return StructurePoolElement.m_210526_("inosky:shandora/" + name);
    }

    /**
     * Creates a key in the template-pool registry; "shandora_gold/halls" becomes
     * inosky:shandora_gold/halls.
     */
    private static ResourceKey<StructureTemplatePool> pool(String path) {
        return ResourceKey.m_135785_(Registries.f_256948_, new ResourceLocation("inosky", path));
    }
}
