/*
 * Declares the mod's custom world-generation types on three registers held by SkyRegistry:
 * structure types, structure placement types and structure piece types, grouped by feature. Each
 * structure and placement entry is a supplier whose result is an inner lambda returning that
 * class's CODEC, which the game uses to decode and encode the structure or placement from data.
 * Each piece entry casts a constructor reference to one of StructurePieceType's two loader
 * interfaces, which sets what a saved piece is rebuilt from. Entries are queued when the class
 * initialises, which a call to init() forces.
 */
package com.garrezo.inosky.init;

import com.garrezo.inosky.structures.AltarLakePiece;
import com.garrezo.inosky.structures.AltarPiece;
import com.garrezo.inosky.structures.AltarPlacement;
import com.garrezo.inosky.structures.AltarStructure;
import com.garrezo.inosky.structures.AltarTrailPiece;
import com.garrezo.inosky.structures.BeachPiece;
import com.garrezo.inosky.structures.BirkaBuildingPiece;
import com.garrezo.inosky.structures.BirkaTownPlacement;
import com.garrezo.inosky.structures.BirkaTownStructure;
import com.garrezo.inosky.structures.BirkaVaultPiece;
import com.garrezo.inosky.structures.BirkanHomePiece;
import com.garrezo.inosky.structures.BirkanTownPlacement;
import com.garrezo.inosky.structures.BirkanTownStructure;
import com.garrezo.inosky.structures.CampPiece;
import com.garrezo.inosky.structures.CampPlacement;
import com.garrezo.inosky.structures.CampStructure;
import com.garrezo.inosky.structures.CausewayPiece;
import com.garrezo.inosky.structures.GiantJackPiece;
import com.garrezo.inosky.structures.GiantJackPlacement;
import com.garrezo.inosky.structures.GiantJackStructure;
import com.garrezo.inosky.structures.GodShrinePiece;
import com.garrezo.inosky.structures.GodShrinePlacement;
import com.garrezo.inosky.structures.GodShrineStairPiece;
import com.garrezo.inosky.structures.GodShrineStructure;
import com.garrezo.inosky.structures.GreatAltarPiece;
import com.garrezo.inosky.structures.GreatAltarPlacement;
import com.garrezo.inosky.structures.GreatAltarStructure;
import com.garrezo.inosky.structures.HeavenGatePlacement;
import com.garrezo.inosky.structures.HeavenGateStructure;
import com.garrezo.inosky.structures.HiddenVillagePlacement;
import com.garrezo.inosky.structures.HiddenVillageStructure;
import com.garrezo.inosky.structures.KnockUpStreamPiece;
import com.garrezo.inosky.structures.KnockUpStreamPlacement;
import com.garrezo.inosky.structures.KnockUpStreamStructure;
import com.garrezo.inosky.structures.LookoutPlacement;
import com.garrezo.inosky.structures.LookoutStructure;
import com.garrezo.inosky.structures.RuinPiece;
import com.garrezo.inosky.structures.RuinPlacement;
import com.garrezo.inosky.structures.RuinStructure;
import com.garrezo.inosky.structures.SeafrontPiece;
import com.garrezo.inosky.structures.SeafrontPlacement;
import com.garrezo.inosky.structures.SeafrontStructure;
import com.garrezo.inosky.structures.SerpentLairPiece;
import com.garrezo.inosky.structures.SerpentLairPlacement;
import com.garrezo.inosky.structures.SerpentLairStructure;
import com.garrezo.inosky.structures.ShandoraPlacement;
import com.garrezo.inosky.structures.StelePiece;
import com.garrezo.inosky.structures.StelePlacement;
import com.garrezo.inosky.structures.SteleStructure;
import com.garrezo.inosky.structures.VillagePlacement;
import com.garrezo.inosky.structures.WeatheriaBubblePiece;
import com.garrezo.inosky.structures.WeatheriaBubblePlacement;
import com.garrezo.inosky.structures.WeatheriaBubbleStructure;
import com.garrezo.inosky.structures.WeatheriaBuildingPiece;
import com.garrezo.inosky.structures.WeatheriaPathPiece;
import com.garrezo.inosky.structures.WeatheriaStairPiece;
import com.garrezo.inosky.structures.WeatheriaTownStructure;
import com.garrezo.inosky.util.SkyRegistry;

import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraftforge.registries.RegistryObject;

public final class SkyStructures {
    /**
     * The outer lambda is the supplier the register calls later; the inner one implements
     * StructureType, whose single method hands back KnockUpStreamStructure.CODEC. The same id in
     * the piece register below does not clash, since ids need only be unique within one register.
     */
    public static final RegistryObject<StructureType<KnockUpStreamStructure>> KNOCK_UP_STREAM =
            SkyRegistry.STRUCTURE_TYPES.register("knock_up_stream", () -> () -> KnockUpStreamStructure.CODEC);
    /**
     * Registered as island_cell rather than under the structure's name, so data selecting this
     * placement must use that id; renaming it breaks every reference to the old one.
     */
    public static final RegistryObject<StructurePlacementType<KnockUpStreamPlacement>> KNOCK_UP_STREAM_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_cell", () -> () -> KnockUpStreamPlacement.CODEC);
    /**
     * A placement type with no structure or piece type of its own in this class; its codec decides
     * what an island_village entry in data may hold.
     */
    public static final RegistryObject<StructurePlacementType<VillagePlacement>> VILLAGE_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_village", () -> () -> VillagePlacement.CODEC);
    /**
     * The cast picks ContextlessType, so KnockUpStreamPiece needs a constructor taking only the
     * saved CompoundTag; reloaded chunks find this type by its id.
     */
    public static final RegistryObject<StructurePieceType> KNOCK_UP_STREAM_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("knock_up_stream", () -> (StructurePieceType.ContextlessType) KnockUpStreamPiece::new);

    /**
     * Same two-level supplier as KNOCK_UP_STREAM, yielding a StructureType that returns
     * GiantJackStructure.CODEC.
     */
    public static final RegistryObject<StructureType<GiantJackStructure>> GIANT_JACK =
            SkyRegistry.STRUCTURE_TYPES.register("giant_jack", () -> () -> GiantJackStructure.CODEC);
    /**
     * Like every placement id in this class, this one carries the island_ prefix.
     */
    public static final RegistryObject<StructurePlacementType<GiantJackPlacement>> GIANT_JACK_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_giant_jack", () -> () -> GiantJackPlacement.CODEC);
    /**
     * Contextless, so GiantJackPiece is rebuilt from its CompoundTag alone.
     */
    public static final RegistryObject<StructurePieceType> GIANT_JACK_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("giant_jack", () -> (StructurePieceType.ContextlessType) GiantJackPiece::new);

    /**
     * Structure and piece use the weatheria_bubble id, while the placement below is registered
     * under the shorter island_weatheria.
     */
    public static final RegistryObject<StructureType<WeatheriaBubbleStructure>> WEATHERIA_BUBBLE =
            SkyRegistry.STRUCTURE_TYPES.register("weatheria_bubble", () -> () -> WeatheriaBubbleStructure.CODEC);
    public static final RegistryObject<StructurePlacementType<WeatheriaBubblePlacement>> WEATHERIA_BUBBLE_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_weatheria", () -> () -> WeatheriaBubblePlacement.CODEC);
    /**
     * Contextless: the bubble piece reloads without a template manager.
     */
    public static final RegistryObject<StructurePieceType> WEATHERIA_BUBBLE_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("weatheria_bubble", () -> (StructurePieceType.ContextlessType) WeatheriaBubblePiece::new);

    /**
     * The town has no placement type of its own in this class; its three piece types follow.
     */
    public static final RegistryObject<StructureType<WeatheriaTownStructure>> WEATHERIA_TOWN =
            SkyRegistry.STRUCTURE_TYPES.register("weatheria_town", () -> () -> WeatheriaTownStructure.CODEC);
    /**
     * The only Weatheria piece cast to StructureTemplateType, so WeatheriaBuildingPiece's
     * constructor receives the StructureTemplateManager along with the tag.
     */
    public static final RegistryObject<StructurePieceType> WEATHERIA_BUILDING_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("weatheria_building", () -> (StructurePieceType.StructureTemplateType) WeatheriaBuildingPiece::new);
    /**
     * Path and stair pieces are contextless, so their constructors take only the CompoundTag.
     */
    public static final RegistryObject<StructurePieceType> WEATHERIA_PATH_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("weatheria_path", () -> (StructurePieceType.ContextlessType) WeatheriaPathPiece::new);
    public static final RegistryObject<StructurePieceType> WEATHERIA_STAIR_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("weatheria_stair", () -> (StructurePieceType.ContextlessType) WeatheriaStairPiece::new);

    /**
     * Another placement with no matching structure type here; data refers to it as
     * island_shandora.
     */
    public static final RegistryObject<StructurePlacementType<ShandoraPlacement>> SHANDORA_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_shandora", () -> () -> ShandoraPlacement.CODEC);

    /**
     * The seafront piece type is declared further down, after the beach piece.
     */
    public static final RegistryObject<StructureType<SeafrontStructure>> SEAFRONT =
            SkyRegistry.STRUCTURE_TYPES.register("seafront", () -> () -> SeafrontStructure.CODEC);
    public static final RegistryObject<StructurePlacementType<SeafrontPlacement>> SEAFRONT_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_seafront", () -> () -> SeafrontPlacement.CODEC);

    /**
     * Field LOOKOUT but id beach_lookout; structure definitions and saved data use the id, so the
     * id is what must stay stable.
     */
    public static final RegistryObject<StructureType<LookoutStructure>> LOOKOUT =
            SkyRegistry.STRUCTURE_TYPES.register("beach_lookout", () -> () -> LookoutStructure.CODEC);
    /**
     * Plural id island_lookouts, unlike the singular field name.
     */
    public static final RegistryObject<StructurePlacementType<LookoutPlacement>> LOOKOUT_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_lookouts", () -> () -> LookoutPlacement.CODEC);

    /**
     * Template-based, so BeachPiece's constructor takes the StructureTemplateManager and the tag;
     * its id, beach_template, matches no structure id.
     */
    public static final RegistryObject<StructurePieceType> BEACH_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("beach_template", () -> (StructurePieceType.StructureTemplateType) BeachPiece::new);
    /**
     * Contextless, unlike the template-based beach piece above it.
     */
    public static final RegistryObject<StructurePieceType> SEAFRONT_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("seafront", () -> (StructurePieceType.ContextlessType) SeafrontPiece::new);

    /**
     * No piece is named after the heaven gate; the causeway piece below is the one declared
     * alongside it.
     */
    public static final RegistryObject<StructureType<HeavenGateStructure>> HEAVEN_GATE =
            SkyRegistry.STRUCTURE_TYPES.register("heaven_gate", () -> () -> HeavenGateStructure.CODEC);
    public static final RegistryObject<StructurePlacementType<HeavenGatePlacement>> HEAVEN_GATE_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_heaven_gate", () -> () -> HeavenGatePlacement.CODEC);
    /**
     * Contextless: CausewayPiece reloads from its tag without a template manager.
     */
    public static final RegistryObject<StructurePieceType> CAUSEWAY_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("causeway", () -> (StructurePieceType.ContextlessType) CausewayPiece::new);

    /**
     * Id shandora_ruin is also used by RUIN_PIECE below; that works only because they sit in
     * different registers, and a second entry with this id in the same register would make
     * registration throw.
     */
    public static final RegistryObject<StructureType<RuinStructure>> RUIN =
            SkyRegistry.STRUCTURE_TYPES.register("shandora_ruin", () -> () -> RuinStructure.CODEC);
    /**
     * Plural id island_ruins.
     */
    public static final RegistryObject<StructurePlacementType<RuinPlacement>> RUIN_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_ruins", () -> () -> RuinPlacement.CODEC);
    /**
     * Template-based, so the constructor takes the StructureTemplateManager and the tag.
     */
    public static final RegistryObject<StructurePieceType> RUIN_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("shandora_ruin", () -> (StructurePieceType.StructureTemplateType) RuinPiece::new);

    /**
     * Field ALTAR, id sacrificial_altar; a template-based altar piece and a contextless trail
     * piece follow.
     */
    public static final RegistryObject<StructureType<AltarStructure>> ALTAR =
            SkyRegistry.STRUCTURE_TYPES.register("sacrificial_altar", () -> () -> AltarStructure.CODEC);
    public static final RegistryObject<StructurePlacementType<AltarPlacement>> ALTAR_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_altars", () -> () -> AltarPlacement.CODEC);
    public static final RegistryObject<StructurePieceType> ALTAR_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("sacrificial_altar", () -> (StructurePieceType.StructureTemplateType) AltarPiece::new);
    /**
     * Contextless, so AltarTrailPiece is rebuilt from the tag alone.
     */
    public static final RegistryObject<StructurePieceType> ALTAR_TRAIL_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("altar_trail", () -> (StructurePieceType.ContextlessType) AltarTrailPiece::new);

    /**
     * Id ordeal_stele is shared by the structure and its template-based piece, each in its own
     * register.
     */
    public static final RegistryObject<StructureType<SteleStructure>> STELE =
            SkyRegistry.STRUCTURE_TYPES.register("ordeal_stele", () -> () -> SteleStructure.CODEC);
    public static final RegistryObject<StructurePlacementType<StelePlacement>> STELE_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_steles", () -> () -> StelePlacement.CODEC);
    public static final RegistryObject<StructurePieceType> STELE_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("ordeal_stele", () -> (StructurePieceType.StructureTemplateType) StelePiece::new);

    /**
     * Structure and template-based piece share the serpent_lair id; the placement adds the island_
     * prefix.
     */
    public static final RegistryObject<StructureType<SerpentLairStructure>> SERPENT_LAIR =
            SkyRegistry.STRUCTURE_TYPES.register("serpent_lair", () -> () -> SerpentLairStructure.CODEC);
    public static final RegistryObject<StructurePlacementType<SerpentLairPlacement>> SERPENT_LAIR_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_serpent_lair", () -> () -> SerpentLairPlacement.CODEC);
    public static final RegistryObject<StructurePieceType> SERPENT_LAIR_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("serpent_lair", () -> (StructurePieceType.StructureTemplateType) SerpentLairPiece::new);

    /**
     * Kept apart from ALTAR with its own structure, placement and piece types; a template-based
     * altar piece and a contextless lake piece follow.
     */
    public static final RegistryObject<StructureType<GreatAltarStructure>> GREAT_ALTAR =
            SkyRegistry.STRUCTURE_TYPES.register("great_sacrificial_altar", () -> () -> GreatAltarStructure.CODEC);
    public static final RegistryObject<StructurePlacementType<GreatAltarPlacement>> GREAT_ALTAR_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_great_altar", () -> () -> GreatAltarPlacement.CODEC);
    public static final RegistryObject<StructurePieceType> GREAT_ALTAR_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("great_sacrificial_altar", () -> (StructurePieceType.StructureTemplateType) GreatAltarPiece::new);
    /**
     * Contextless, rebuilt from its CompoundTag alone.
     */
    public static final RegistryObject<StructurePieceType> ALTAR_LAKE_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("altar_lake", () -> (StructurePieceType.ContextlessType) AltarLakePiece::new);

    /**
     * Id gods_shrine differs from the field name; the shrine piece is template-based while its
     * stair piece is contextless.
     */
    public static final RegistryObject<StructureType<GodShrineStructure>> GOD_SHRINE =
            SkyRegistry.STRUCTURE_TYPES.register("gods_shrine", () -> () -> GodShrineStructure.CODEC);
    public static final RegistryObject<StructurePlacementType<GodShrinePlacement>> GOD_SHRINE_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_gods_shrine", () -> () -> GodShrinePlacement.CODEC);
    public static final RegistryObject<StructurePieceType> GOD_SHRINE_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("gods_shrine", () -> (StructurePieceType.StructureTemplateType) GodShrinePiece::new);
    public static final RegistryObject<StructurePieceType> GOD_SHRINE_STAIR_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("gods_shrine_stair", () -> (StructurePieceType.ContextlessType) GodShrineStairPiece::new);

    /**
     * Field BIRKA_TOWN is registered as birka_ruins, while BIRKAN_TOWN below takes birka_town;
     * look types up by id, not field name, to avoid mixing the two.
     */
    public static final RegistryObject<StructureType<BirkaTownStructure>> BIRKA_TOWN =
            SkyRegistry.STRUCTURE_TYPES.register("birka_ruins", () -> () -> BirkaTownStructure.CODEC);
    public static final RegistryObject<StructurePlacementType<BirkaTownPlacement>> BIRKA_TOWN_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_birka_ruins", () -> () -> BirkaTownPlacement.CODEC);
    /**
     * Building and vault pieces are both template-based, so each constructor receives the
     * StructureTemplateManager with the tag.
     */
    public static final RegistryObject<StructurePieceType> BIRKA_BUILDING_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("birka_building", () -> (StructurePieceType.StructureTemplateType) BirkaBuildingPiece::new);
    public static final RegistryObject<StructurePieceType> BIRKA_VAULT_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("birka_vault", () -> (StructurePieceType.StructureTemplateType) BirkaVaultPiece::new);

    /**
     * Field BIRKAN_TOWN, id birka_town; its placement is island_birka_town and its piece
     * birka_home.
     */
    public static final RegistryObject<StructureType<BirkanTownStructure>> BIRKAN_TOWN =
            SkyRegistry.STRUCTURE_TYPES.register("birka_town", () -> () -> BirkanTownStructure.CODEC);
    public static final RegistryObject<StructurePlacementType<BirkanTownPlacement>> BIRKAN_TOWN_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_birka_town", () -> () -> BirkanTownPlacement.CODEC);
    public static final RegistryObject<StructurePieceType> BIRKAN_HOME_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("birka_home", () -> (StructurePieceType.StructureTemplateType) BirkanHomePiece::new);

    /**
     * Id shandia_camp is reused by CAMP_PIECE in the piece register further down.
     */
    public static final RegistryObject<StructureType<CampStructure>> CAMP =
            SkyRegistry.STRUCTURE_TYPES.register("shandia_camp", () -> () -> CampStructure.CODEC);
    public static final RegistryObject<StructurePlacementType<CampPlacement>> CAMP_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_camps", () -> () -> CampPlacement.CODEC);
    /**
     * Declared between the camp structure and the camp piece; declaration order does not affect
     * lookup by id.
     */
    public static final RegistryObject<StructureType<HiddenVillageStructure>> HIDDEN_VILLAGE =
            SkyRegistry.STRUCTURE_TYPES.register("shandia_hidden_village", () -> () -> HiddenVillageStructure.CODEC);
    public static final RegistryObject<StructurePlacementType<HiddenVillagePlacement>> HIDDEN_VILLAGE_PLACEMENT =
            SkyRegistry.STRUCTURE_PLACEMENT_TYPES.register("island_hidden_village", () -> () -> HiddenVillagePlacement.CODEC);
    /**
     * Template-based camp piece; no piece type named for the hidden village is declared in this
     * class.
     */
    public static final RegistryObject<StructurePieceType> CAMP_PIECE =
            SkyRegistry.STRUCTURE_PIECE_TYPES.register("shandia_camp", () -> (StructurePieceType.StructureTemplateType) CampPiece::new);

    /**
     * Holds only static registry handles, so it is never instantiated.
     */
    private SkyStructures() {}

    /**
     * Empty: calling it loads the class, which runs every static initializer above and queues all
     * entries before the registers fire.
     */
    public static void init() {}
}
