package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyShandoraPools;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Le Shandora doré : un Shandora sur vingt est la ville dorée. Les tests vérifient son placement
 * dans Skypiea, ses pièces, leurs gabarits et les tables de ses coffres.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyGoldenShandoraGameTests {

    /** Le gabarit vide sur lequel tournent les tests. */
    private static final String FLOOR = "empty";

    /** Le rayon, en cellules, sur lequel la fréquence des villes est mesurée. */
    private static final int FAR = 80;

    /**
     * This class only holds static tests and is never instantiated.
     */
    private SkyGoldenShandoraGameTests() {}

    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    /** Le placement d'un ensemble de structures, sorti du registre de cette dimension même. */
    private static StructurePlacement placement(ServerLevel sky, ResourceKey<StructureSet> set) {
        // The placement is read from this level's registry access, so it matches what the level
        // actually uses.
        return sky.m_9598_().m_175515_(Registries.f_256998_).m_123013_(set).f_210004_();
    }

    /**
     * I. Un Shandora sur vingt est la ville dorée : au site, la ruine se pose si la ville n'est pas
     * dorée, la ville dorée sinon, et jamais les deux.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void oneShandoraInTwentyIsTheGoldenCity(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = sky.m_7328_();
        StructurePlacement ruins = placement(sky, SkyShandoraPools.SHANDORAS);
        StructurePlacement gold = placement(sky, SkyShandoraPools.SHANDORAS_GOLD);
        // This structure state belongs to this level's chunk source, and the placement checks
        // below are evaluated against it.
        ChunkGeneratorStructureState state = sky.m_7726_().m_255415_();

        int cities = 0;
        int golden = 0;
        for (int cx = -FAR; cx <= FAR; cx++) {
            for (int cz = -FAR; cz <= FAR; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                BlockPos spot = UpperYardLandmarks.shandoraSpot(seed, cell);
                if (spot == null) {
                    // une cellule sans Shandora n'en a jamais de doré
                    helper.m_246336_(UpperYardLandmarks.hasShandora(cell) || !UpperYardLandmarks.goldenShandora(cell),
                            "cell " + cx + ", " + cz + " has no Shandora, and a golden one");
                    continue;
                }

                cities++;
                boolean isGolden = UpperYardLandmarks.goldenShandora(cell);
                golden += isGolden ? 1 : 0;

                // au chunk du site, la ruine et l'or se partagent la place : l'un exactement là
                // où l'autre manque
                boolean asRuins = ruins.m_255071_(state, spot.m_123341_() >> 4, spot.m_123343_() >> 4);
                boolean asGold = gold.m_255071_(state, spot.m_123341_() >> 4, spot.m_123343_() >> 4);
                // The ruins must be placed exactly when the city is not golden, and the golden
                // city exactly when it is. Both true or both false fails.
                helper.m_246336_(asRuins == !isGolden && asGold == isGolden,
                        "the Shandora at " + spot.m_123341_() + ", " + spot.m_123343_()
                                + " is drawn " + (isGolden ? "golden" : "in ruins") + ": the ruins are placed there "
                                + asRuins + ", the golden city " + asGold);
            }
        }

        // With fewer than 40 cities the ratio below means little, so the test fails rather than
        // judge on too small a sample.
        helper.m_246336_(cities >= 40, "only " + cities + " Shandoras within " + FAR + " cells - abstaining");
        // « un sur vingt » se vérifie avec de la marge : au moins une, au plus 15 %
        helper.m_246336_(golden >= 1 && golden * 100 <= cities * 15,
                golden + " golden cities of " + cities + " Shandoras: one in 20 is asked for");
        helper.m_177412_();
    }

    /**
     * II. Aucun arbre ne pousse dans la ville dorée : les chunks des sept premières pièces sont
     * générés, puis le volume de chaque pièce est parcouru à la recherche d'un bloc d'arbre.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 2400)
    public static void noTreeGrowsInTheGoldenCity(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = sky.m_7328_();

        BlockPos spot = null;
        for (int ring = 0; ring < 120 && spot == null; ring++) {
            for (int cx = -ring; cx <= ring && spot == null; cx++) {
                for (int cz = -ring; cz <= ring && spot == null; cz++) {
                    AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                    // Only cells on the border of the current ring are checked. Each cell is seen
                    // once over all rings, and the nearest golden city by square distance is found
                    // first.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) {
                        continue;
                    }
                    if (UpperYardLandmarks.goldenShandora(cell)) {
                        spot = UpperYardLandmarks.shandoraSpot(seed, cell);
                    }
                }
            }
        }
        helper.m_246336_(spot != null, "no golden Shandora within 120 cells - abstaining");

        List<StructurePiece> pieces = pieces(sky, SkyShandoraPools.SHANDORA_GOLD, spot);
        // At most seven pieces are kept, which bounds how many chunks must be generated.
        pieces = pieces.subList(0, Math.min(7, pieces.size()));
        for (StructurePiece piece : pieces) {
            BoundingBox box = piece.m_73547_();
            for (int cx = box.m_162395_() >> 4; cx <= box.m_162399_() >> 4; cx++) {
                for (int cz = box.m_162398_() >> 4; cz <= box.m_162401_() >> 4; cz++) {
                    // All chunks under the kept pieces are generated before any block is read.
                    // Otherwise the scan would see ungenerated terrain and could miss trees.
                    sky.m_6325_(cx, cz);
                }
            }
        }

        for (StructurePiece piece : pieces) {
            BoundingBox box = piece.m_73547_();
            // le volume de chaque pièce et douze blocs au-dessus
            for (BlockPos pos : BlockPos.m_121976_(box.m_162395_(), box.m_162396_(), box.m_162398_(),
                    box.m_162399_(), box.m_162400_() + 12, box.m_162401_())) {
                helper.m_246336_(!sky.m_8055_(pos).m_204336_(BlockTags.f_13106_),
                        "a tree grows in the golden city, at " + pos.m_123344_() + " in " + piece);
            }
        }
        helper.m_177412_();
    }

    /** Les pièces d'une structure générée au chunk du site, sans filtre de biome. */
    private static List<StructurePiece> pieces(ServerLevel sky, ResourceKey<Structure> key, BlockPos spot) {
        Structure structure = sky.m_9598_().m_175515_(Registries.f_256944_).m_6246_(key);
        ChunkGenerator generator = sky.m_7726_().m_8481_();
        StructureStart start = structure.m_226596_(sky.m_9598_(), generator, generator.m_62218_(),
                sky.m_7726_().m_214994_(), sky.m_215082_(), sky.m_7328_(),
                new ChunkPos(spot.m_123341_() >> 4, spot.m_123343_() >> 4), 0, sky, biome -> true);
        // This may be empty if the structure yields no start there. The size checks in the callers
        // then fail.
        return start.m_73602_();
    }

    /**
     * III. Une ville, deux compositions : la ville dorée n'aligne que les pièces du dossier
     * shandora/or/, la ruine n'en pose jamais aucune.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void theGoldenCityIsBuiltOfItsOwnPieces(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = sky.m_7328_();

        BlockPos spot = null;
        for (int ring = 0; ring < 30 && spot == null; ring++) {
            for (int cx = -ring; cx <= ring && spot == null; cx++) {
                for (int cz = -ring; cz <= ring && spot == null; cz++) {
                    // Any Shandora site is used, golden or not. Both structures are generated
                    // directly at the spot, whatever the cell draws.
                    spot = UpperYardLandmarks.shandoraSpot(seed, IslandCells.grid().cell(seed, cx, cz));
                }
            }
        }
        helper.m_246336_(spot != null, "no Shandora within 30 cells - abstaining");

        List<StructurePiece> gold = pieces(sky, SkyShandoraPools.SHANDORA_GOLD, spot);
        List<StructurePiece> ruins = pieces(sky, SkyShandoraPools.SHANDORA, spot);
        // Fewer than five pieces on either side would make the per-piece checks below prove
        // little.
        helper.m_246336_(gold.size() >= 5 && ruins.size() >= 5,
                "a golden city of " + gold.size() + " pieces, ruins of " + ruins.size());
        for (StructurePiece piece : gold) {
            // A piece that is not built from a pool element fails here too, since its template
            // location cannot be read.
            helper.m_246336_(piece instanceof PoolElementStructurePiece part
                            && part.m_209918_().toString().contains("shandora/or/"),
                    "the golden city holds a piece that is not its own: " + piece);
        }
        for (StructurePiece piece : ruins) {
            helper.m_246336_(piece instanceof PoolElementStructurePiece part
                            && !part.m_209918_().toString().contains("shandora/or/"),
                    "the ruins hold a piece of the golden city: " + piece);
        }
        helper.m_177412_();
    }

    /**
     * IV. Les pièces de la ville dorée, chacune avec la ruine qui lui correspond : la pièce dorée
     * est intacte, dorée, garde autant de coffres que sa ruine et au moins autant de gardes.
     */
    private static final String[][] PIECES = {
            {"place_de_shandora", "place_de_shandora"},
            {"voie_aux_colonnes", "voie_aux_colonnes"},
            {"porte_monumentale", "porte_effondree"},
            {"salle_doree", "salle_effondree"},
            {"temple_a_degres", "temple_a_degres"},
            {"salle_hypostyle", "salle_hypostyle"},
            {"tour_doree", "tour_brisee"},
    };

    private static int[] read(GameTestHelper helper, ServerLevel sky, String name) {
        StructureTemplate template = sky.m_215082_()
                .m_230407_(new ResourceLocation("inosky", "shandora/" + name)).orElse(null);
        helper.m_246336_(template != null, "no template inosky:shandora/" + name);
        CompoundTag saved = template.m_74618_(new CompoundTag());
        ListTag palette = saved.m_128437_("palette", 10);
        // {blocs de ruine, briques dorées, blocs d'or, gardes, coffres, tous les coffres dorés}
        int[] found = new int[6];
        // The all-golden flag starts at 1 and is only ever cleared. A template without chests
        // keeps it at 1.
        found[5] = 1;
        for (Tag tag : saved.m_128437_("blocks", 10)) {
            CompoundTag block = (CompoundTag) tag;
            // Each block refers to its state by index into the template palette, and the block id
            // is read from there.
            String id = palette.m_128728_(block.m_128451_("state")).m_128461_("Name");
            // Any id containing one of these words counts as ruin. For example, both mossy and
            // cracked stone bricks count.
            found[0] += id.contains("mossy") || id.contains("cracked") || id.contains("leaves")
                    || id.contains("moss_carpet") ? 1 : 0;
            found[1] += id.equals("inosky:gilded_stone_bricks") ? 1 : 0;
            found[2] += id.equals("minecraft:gold_block") ? 1 : 0;
            found[3] += id.equals("mineminenomi:custom_spawner") ? 1 : 0;
            if (id.equals("minecraft:chest")) {
                found[4]++;
                // A single chest whose loot table lacks the golden prefix clears the flag for the
                // whole template.
                found[5] &= block.m_128469_("nbt").m_128461_("LootTable")
                        .startsWith("inosky:chests/shandora_gold_") ? 1 : 0;
            }
        }
        return found;
    }

    @GameTest(m_177046_ = FLOOR)
    public static void theGoldenCitysPiecesAreWholeAndGilded(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        int guards = 0;
        int guardsOfRuins = 0;
        int chests = 0;
        for (String[] pair : PIECES) {
            int[] gold = read(helper, sky, "or/" + pair[0]);
            int[] ruin = read(helper, sky, pair[1]);
            // The golden piece must hold no ruin block at all.
            helper.m_246336_(gold[0] == 0, "or/" + pair[0] + " holds " + gold[0]
                    + " blocks of a ruin - moss, cracks, leaves");
            // au moins huit blocs dorés, dont quatre d'or
            helper.m_246336_(gold[1] + gold[2] >= 8 && gold[2] >= 4, "or/" + pair[0]
                    + " has " + gold[1] + " gilded bricks and " + gold[2] + " blocks of gold");
            // autant de coffres que la ruine, tous aux tables de la ville dorée
            helper.m_246336_(gold[5] == 1 && gold[4] == ruin[4], "or/" + pair[0]
                    + " has " + gold[4] + " chests (the ruin " + ruin[4]
                    + "), all the golden city's: " + (gold[5] == 1));
            // A golden piece may post more guards than its ruin, never fewer.
            helper.m_246336_(gold[3] >= ruin[3], "or/" + pair[0]
                    + " posts " + gold[3] + " guards, its ruin " + ruin[3]);
            guards += gold[3];
            guardsOfRuins += ruin[3];
            chests += gold[4];
        }
        // deux fois plus de gardes que les ruines, et au moins cinq coffres
        helper.m_246336_(guards >= 2 * guardsOfRuins && chests >= 5,
                guards + " guards posted by the golden city's pieces, " + guardsOfRuins + " by the ruins'; "
                        + chests + " chests");
        helper.m_177412_();
    }

    /**
     * V. Tire 4000 fois une table de coffre et compte ses boîtes : {tirages avec une boîte,
     * boîtes, boîtes dorées, boîtes au plus en un tirage}.
     */
    private static int[] boxes(GameTestHelper helper, ServerLevel level, String name) {
        LootTable table = level.m_7654_().m_278653_()
                .m_278676_(new ResourceLocation("inosky", "chests/" + name));
        // An unknown location resolves to the empty table, so identity with it means the table is
        // missing.
        helper.m_246336_(table != LootTable.f_79105_, "inosky:chests/" + name + " does not exist");
        int[] found = new int[4];
        for (int draw = 0; draw < 4000; draw++) {
            List<ItemStack> loot = table.m_287214_(
                    new LootParams.Builder(level)
                            .m_287286_(LootContextParams.f_81460_, Vec3.f_82478_)
                            .m_287235_(LootContextParamSets.f_81411_),
                    draw * 0x9E3779B97F4A7C15L);
            int here = 0;
            for (ItemStack stack : loot) {
                String id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                // Only items in that namespace whose id ends in _box are counted, and whole stack
                // counts are added.
                if (id.startsWith("mineminenomi:") && id.endsWith("_box")) {
                    here += stack.m_41613_();
                    found[2] += id.equals("mineminenomi:golden_box") ? stack.m_41613_() : 0;
                }
            }
            found[0] += here > 0 ? 1 : 0;
            found[1] += here;
            // This keeps the most boxes seen in a single draw, which the checks use to cap the box
            // count per chest.
            found[3] = Math.max(found[3], here);
        }
        return found;
    }

    @GameTest(m_177046_ = FLOOR)
    public static void theGoldenCitysChestsAreRichEverywhere(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // la crypte tient toujours deux boîtes, dorées une fois sur deux ; la salle une boîte
        // une fois sur deux
        int[] crypt = boxes(helper, level, "shandora_gold_crypt");
        int[] hall = boxes(helper, level, "shandora_gold_hall");
        // l'autel tient toujours une seule boîte
        int[] altar = boxes(helper, level, "shandora_gold_altar");

        // Two boxes in every one of 4000 draws gives 8000 boxes, and no draw may hold more than
        // two.
        helper.m_246336_(crypt[0] == 4000 && crypt[1] == 8000 && crypt[3] == 2,
                "a crypt's chest of the golden city holds two boxes: " + Arrays.toString(crypt));
        // Half of 8000 is 4000. The window of plus or minus 300 allows for sampling spread.
        helper.m_246336_(crypt[2] >= 3700 && crypt[2] <= 4300,
                crypt[2] + " golden boxes in 8000 of the crypt: one in two is asked for");
        // Half of 4000 draws is 2000, plus or minus 160. A hall never holds more than one box in a
        // draw.
        helper.m_246336_(hall[0] >= 1840 && hall[0] <= 2160 && hall[3] == 1,
                "a hall's chest of the golden city holds a box " + hall[0] + " times in 4000, " + hall[3]
                        + " at most: one time in two, one box");
        // One box per draw means 4000 draws with a box and 4000 boxes in all.
        helper.m_246336_(altar[0] == 4000 && altar[1] == 4000,
                "the golden altar holds one box: " + Arrays.toString(altar));
        helper.m_177412_();
    }
}
