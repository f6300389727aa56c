/*
 * Game tests that check where the Upper Yard's Shandia war camps and hidden villages are placed,
 * what their camp templates hold, and how they come out once generated in the sky level. The two
 * placement tests recompute positions from the world seed over a 31 by 31 square of island cells
 * and gather every broken rule into a list, so one run reports all faults at once. The template
 * test reads spawner and chest NBT straight from the stored templates. The two generation tests
 * use nearest to find a real structure start and then count the blocks inside its bounding box.
 * Each test first fetches the sky level through skypiea and its seed through worldSeed, and every
 * later call depends on that pair.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Game tests for the Shandia war camps and hidden villages of the Upper Yard: where
 * {@link UpperYardLandmarks} places them, what their templates hold, and how they
 * generate in the sky.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyShandiaCampGameTests {
    private static final String FLOOR = "empty";
    /**
     * Loot table id compared with the "LootTable" NBT entry, both in the template chests and in
     * the chest block entities of a generated structure.
     */
    private static final String CAMP_TABLE = "inosky:chests/shandia_camp";

    /**
     * Never instantiated; the class only holds static test methods.
     */
    private SkyShandiaCampGameTests() {
    }

    // ===== the camp stands where it may stand =========================

    @GameTest(m_177046_ = FLOOR, m_177042_ = 1200)
    public static void campsStandWhereTheRulesSay(GameTestHelper helper) {
        // Placements are recomputed from this seed, so they follow the same seed the sky level
        // generates with.
        long seed = worldSeed(skypiea(helper));
        int yards = 0, withCamps = 0, withSeveral = 0;
        List<String> wrong = new ArrayList<>();

        // Cells -15 to 15 on both axes, 961 cells in all.
        for (int cx = -15; cx <= 15; cx++) {
            for (int cz = -15; cz <= 15; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                List<UpperYardLandmarks.Camp> camps = UpperYardLandmarks.camps(seed, cell);
                String where = "cell " + cx + ", " + cz;
                // Cells that are not Upper Yards must get no camps, and they do not count toward
                // yards.
                if (!isUpperYard(cell)) {
                    if (!camps.isEmpty()) wrong.add(where + " is no Upper Yard and has camps");
                    continue;
                }
                yards++;
                if (!camps.isEmpty()) withCamps++;
                if (camps.size() >= 2) withSeveral++;
                // Four camps is the most a yard may hold.
                if (camps.size() > 4) wrong.add(where + ": " + camps.size() + " camps");
                // With fewer than two camps, no clearing may be left that is far enough from every camp.
                if (camps.size() < 2) {
                    // Example: with one camp at (0, 0), a clearing spot at (100, 0) lies 100 ≥ 90
                    // away and is reported. With no camps, apart stays true, so any spot at all is
                    // a fault. The break reports at most one spot per cell.
                    for (int[] spot : UpperYardLandmarks.campSpots(seed, cell)) {
                        boolean apart = true;
                        for (UpperYardLandmarks.Camp camp : camps)
                            apart &= Math.hypot(spot[0] - camp.x(), spot[1] - camp.z()) >= 90;
                        if (apart) {
                            wrong.add(where + ": only " + camps.size()
                                    + " camps, yet a clearing at " + spot[0] + ", " + spot[1] + " has room for another");
                            break;
                        }
                    }
                }
                // Either spot may be null; the matching distance check is then skipped.
                BlockPos city = UpperYardLandmarks.shandoraSpot(seed, cell);
                BlockPos jack = UpperYardLandmarks.giantJackSpot(seed, cell);
                for (int i = 0; i < camps.size(); i++) {
                    UpperYardLandmarks.Camp camp = camps.get(i);
                    if (!UpperYardLandmarks.isClearing(seed, camp.x(), camp.z()))
                        wrong.add(where + ": camp " + i + " is not in a clearing of the plains");
                    // Keep-out radii: 110 around the city, 60 around the Jack, 40 around each
                    // ruin, and 90 between camps, the same 90 the free-clearing check above uses.
                    if (city != null && Math.hypot(camp.x() - city.m_123341_(), camp.z() - city.m_123343_()) < 110)
                        wrong.add(where + ": camp " + i + " in the city");
                    if (jack != null && Math.hypot(camp.x() - jack.m_123341_(), camp.z() - jack.m_123343_()) < 60)
                        wrong.add(where + ": camp " + i + " at the Jack's foot");
                    for (UpperYardLandmarks.Ruin ruin : UpperYardLandmarks.ruins(seed, cell))
                        if (Math.hypot(camp.x() - ruin.x(), camp.z() - ruin.z()) < 40)
                            wrong.add(where + ": camp " + i + " on a ruin");
                    // Starting j at i + 1 checks each pair of camps once.
                    for (int j = i + 1; j < camps.size(); j++) {
                        UpperYardLandmarks.Camp other = camps.get(j);
                        if (Math.hypot(camp.x() - other.x(), camp.z() - other.z()) < 90)
                            wrong.add(where + ": camps " + i + " and " + j + " side by side");
                    }
                    // The chunk-based placement must find the same camp in the chunk it stands in.
                    if (!camp.equals(UpperYardLandmarks.campIn(seed, camp.x() >> 4, camp.z() >> 4)))
                        wrong.add(where + ": the placement does not find camp " + i + " in its own chunk");
                }
            }
        }
        // Closing checks: at least three Upper Yards were seen (the message calls a failure here
        // abstaining), at least one yard has two or more camps, and no rule was broken.
        helper.m_246336_(yards >= 3, "only " + yards + " Upper Yards within fifteen cells - abstaining");
        helper.m_246336_(withSeveral > 0, "not one of " + yards + " Upper Yards has several camps");
        // subList(0, min(5, size)) shows at most the first five faults and works on an empty list.
        helper.m_246336_(wrong.isEmpty(), wrong.size() + " faults: " + wrong.subList(0, Math.min(5, wrong.size())));
        helper.m_177412_();
    }

    // ===== the hidden village: under its island, a step from the sea =====

    @GameTest(m_177046_ = FLOOR, m_177042_ = 1200)
    public static void aHiddenVillageSitsAtItsIslandsFoot(GameTestHelper helper) {
        // Same cell scan as the camp test, now for the one hidden village a yard may have.
        long seed = worldSeed(skypiea(helper));
        int yards = 0, villages = 0;
        List<String> wrong = new ArrayList<>();

        for (int cx = -15; cx <= 15; cx++) {
            for (int cz = -15; cz <= 15; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                UpperYardLandmarks.HiddenVillage village = UpperYardLandmarks.hiddenVillage(seed, cell);
                String where = "cell " + cx + ", " + cz;
                if (!isUpperYard(cell)) {
                    if (village != null) wrong.add(where + " is no Upper Yard and has a hidden village");
                    continue;
                }
                yards++;
                // A yard without a village still counts toward yards, which lowers the ratio
                // checked at the end.
                if (village == null) continue;
                villages++;

                // The village is on the sea: no island under its centre.
                if (IslandCells.islandAt(seed, village.x(), village.z(), SkyOcean.FILTER) != null)
                    wrong.add(where + ": the village's centre is on an island, not on the sea");

                // But it stays near its own island.
                double fromCentre = Math.hypot(village.x() - cell.centerX(), village.z() - cell.centerZ());
                // The centre must lie within twice the cell's radius of the cell centre, so a
                // radius of 200 allows up to 400 blocks.
                if (fromCentre > cell.radius() * 2.0)
                    wrong.add(where + ": the village is " + (int) fromCentre + " blocks out, far from its island");

                // The village keeps clear of the geyser.
                BlockPos geyser = IslandCells.geyserSpot(seed, cell);
                // The geyser spot may be null, and then no distance is checked.
                if (geyser != null
                        && Math.hypot(village.x() - geyser.m_123341_(), village.z() - geyser.m_123343_()) < 90)
                    wrong.add(where + ": the village is on the geyser's way");

                // Within the pocket: no other island, and cloud sea everywhere below.
                for (int ox = -24; ox <= 24; ox += 4)
                    for (int oz = -24; oz <= 24; oz += 4) {
                        // Samples on a 4-block grid, keeping only offsets inside a disc of radius
                        // 24: (20, 12) gives 544 and is kept, (24, 4) gives 592 and is skipped.
                        // Each failing sample adds its own fault, so one village can add many
                        // entries.
                        if (ox * ox + oz * oz > 24 * 24) continue;
                        // An island under the pocket is allowed only if it is the village's own
                        // cell.
                        AkumaCells.Cell under = IslandCells.islandAt(seed, village.x() + ox, village.z() + oz, SkyOcean.FILTER);
                        if (under != null && !under.equals(cell))
                            wrong.add(where + ": another island under the pocket");
                        // Any sample with coverage below 0.99 counts as missing cloud sea.
                        if (SkyOcean.coverage(village.x() + ox, village.z() + oz) < 0.99)
                            wrong.add(where + ": no cloud sea under part of the pocket");
                    }

                // The opening looks out to sea: it points away from the island's centre.
                BlockPos opening = BlockPos.f_121853_.m_122019_().m_7954_(village.rotation());
                // (tx, tz) points from the village toward the island centre.
                double tx = cell.centerX() - village.x(), tz = cell.centerZ() - village.z();
                // A dot product of zero or more means the opening faces the island or sideways.
                // Example: village at (100, 0), centre at (0, 0), t = (-100, 0); an opening of (1,
                // 0) gives -100 and passes, while (0, 1) gives 0 and fails.
                if (opening.m_123341_() * tx + opening.m_123343_() * tz >= 0)
                    wrong.add(where + ": the village opens towards its island's slope, not on the sea");

                // The chunk-based lookup must return the same village for the chunk holding its
                // centre.
                if (!village.equals(UpperYardLandmarks.hiddenVillageIn(seed, village.x() >> 4, village.z() >> 4)))
                    wrong.add(where + ": the placement does not find the village in its own chunk");
            }
        }
        helper.m_246336_(yards >= 3, "only " + yards + " Upper Yards within fifteen cells - abstaining");
        // At least 60% of yards need a village: 5 yards need 3 (30 ≥ 30), and 2 would fail (20 <
        // 30).
        helper.m_246336_(villages * 10 >= yards * 6, "only " + villages + " hidden villages for " + yards
                + " Upper Yards - the search fails too often");
        helper.m_246336_(wrong.isEmpty(), wrong.size() + " faults: " + wrong.subList(0, Math.min(5, wrong.size())));
        helper.m_177412_();
    }

    // ===== the guards and the table, asked of the tents themselves =====

    @GameTest(m_177046_ = FLOOR)
    public static void theCampsPostFewGuardiansAndTheirOwnLoot(GameTestHelper helper) {
        // Entity ids compared with each spawner's "entityToSpawn" NBT entry in the camp templates.
        String warrior = "inosky:shandia_warrior", chief = "inosky:shandia_chief";
        helper.m_246336_(posted(helper, "camp_de_guerre", warrior) == 2 && posted(helper, "camp_de_guerre", chief) == 0,
                "the war camp must post two warriors and no chief");
        helper.m_246336_(posted(helper, "village_cache", warrior) == 2 && posted(helper, "village_cache", chief) == 1,
                "the hidden village must post two warriors and its chief");
        // Each template holds one chest per tipi, and every chest draws the camp table.
        Map<String, Integer> tipis = Map.of("camp_de_guerre", 4, "village_cache", 6);
        // Chests are found in each template with default place settings at the origin, and their
        // count must match that template's tipi count in the map.
        for (String name : new String[]{"camp_de_guerre", "village_cache"}) {
            List<StructureTemplate.StructureBlockInfo> chests = template(helper, name)
                    .m_74603_(BlockPos.f_121853_, new StructurePlaceSettings(), Blocks.f_50087_);
            helper.m_246336_(chests.size() == tipis.get(name),
                    name + " has " + chests.size() + " chests for " + tipis.get(name) + " tipis");
            for (StructureTemplate.StructureBlockInfo chest : chests) {
                CompoundTag nbt = chest.f_74677_();
                // A chest with no NBT, or with any other table, fails the check.
                helper.m_246336_(nbt != null && nbt.m_128461_("LootTable").equals(CAMP_TABLE),
                        name + ": a chest that does not draw " + CAMP_TABLE);
            }
        }
        helper.m_177412_();
    }

    // ===== a camp built, on the page =====

    /** The structure generates where its placement may stand, and the placement tells the truth. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 3000)
    public static void aWarCampIsBuiltOnItsGround(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);
        // Candidate spots are the camps recomputed for each cell, with y set to 0, since the
        // search only needs the chunk.
        StructureStart start = nearest(sky, seed, SkyStructureData.CAMP,
                cell -> UpperYardLandmarks.camps(seed, cell).stream().map(c -> new BlockPos(c.x(), 0, c.z())).toList());
        // A null start is reported as a failure with an abstaining message instead of passing
        // quietly.
        helper.m_246336_(start != null, "no war camp generated within twelve cells - abstaining, not passing");

        BoundingBox box = start.m_73601_();
        // Block counts over the whole bounding box serve the tipi and fire checks below.
        Map<Block, Integer> counts = count(sky, box);
        helper.m_246336_(counts.getOrDefault(Blocks.f_50106_, 0) >= 150, "the camp at "
                + box.m_162394_().m_123344_() + " has only " + counts.getOrDefault(Blocks.f_50106_, 0)
                + " blocks of tipi: " + counts);
        helper.m_246336_(counts.getOrDefault(Blocks.f_50683_, 0) >= 1, "the camp has no fire");

        // The chest draws the camp table in the world, not only in the template.
        helper.m_246336_(chestsDrawTheCampTable(sky, box), "a chest of the camp does not draw " + CAMP_TABLE);

        // Each column of the box is tested once, on the layer just under the box's lowest y.
        int columns = 0, hanging = 0;
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++)
            for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                columns++;
                if (sky.m_8055_(new BlockPos(x, box.m_162396_() - 1, z)).m_60795_()) hanging++;
            }
        // At most 10% of columns may have air there: a 20 by 20 box has 400 columns and allows 40.
        helper.m_246336_(hanging * 10 <= columns, "the camp at " + box.m_162394_().m_123344_() + " hangs: "
                + hanging + " of its " + columns + " columns have air under their foundations");
        helper.m_177412_();
    }

    /** Built on the sea: floor and hearth generated as authored, the water kept out of its pocket. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 3000)
    public static void aHiddenVillageStandsDryOnTheSea(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);
        // A cell yields its single village position, or an empty list when it has none.
        StructureStart start = nearest(sky, seed, SkyStructureData.HIDDEN_VILLAGE, cell -> {
            UpperYardLandmarks.HiddenVillage v = UpperYardLandmarks.hiddenVillage(seed, cell);
            return v == null ? List.of() : List.of(new BlockPos(v.x(), 0, v.z()));
        });
        helper.m_246336_(start != null, "no hidden village generated within twelve cells - abstaining, not passing");

        BoundingBox box = start.m_73601_();
        // The floor is looked for at the fixed height 67 under the box's centre, and the fire one
        // step from it.
        BlockPos centre = new BlockPos(box.m_162394_().m_123341_(), 67, box.m_162394_().m_123343_());
        // The fire stands on a floor of island cloud.
        helper.m_246336_(sky.m_8055_(centre).m_60713_(SkyBlocks.ISLAND_CLOUD.get()),
                "no floor of island cloud under the village's fire at " + centre.m_123344_() + ": " + sky.m_8055_(centre));
        helper.m_246336_(sky.m_8055_(centre.m_7494_()).m_60713_(Blocks.f_50683_),
                "no fire on the village's square: " + sky.m_8055_(centre.m_7494_()));
        // The pocket is dry: no sea cloud above the floor inside it.
        int flooded = 0;
        // A disc of radius 18 around the centre, over the four layers from 68 to 71. The y offset
        // is y - 67, so these layers sit right over the floor.
        for (int dx = -18; dx <= 18; dx++)
            for (int dz = -18; dz <= 18; dz++)
                if (dx * dx + dz * dz <= 18 * 18)
                    for (int y = 68; y <= 71; y++)
                        if (sky.m_8055_(centre.m_7918_(dx, y - centre.m_123342_(), dz)).m_60713_(SkyBlocks.SEA_CLOUD.get()))
                            flooded++;
        helper.m_246336_(flooded == 0, flooded + " blocks of cloud sea over the village's floor, inside its pocket");

        // Kalgara's andesite and enough tipis.
        Map<Block, Integer> counts = count(sky, box);
        // The thresholds are at least 30 andesite blocks and at least 200 tipi blocks.
        helper.m_246336_(counts.getOrDefault(Blocks.f_50334_, 0) >= 30,
                "Kalgara is missing: " + counts.getOrDefault(Blocks.f_50334_, 0) + " blocks of andesite");
        helper.m_246336_(counts.getOrDefault(Blocks.f_50106_, 0) >= 200,
                "the village has too few tipis: " + counts);
        helper.m_246336_(chestsDrawTheCampTable(sky, box), "a chest of the village does not draw " + CAMP_TABLE);
        helper.m_177412_();
    }

    // ===== helpers =====

    private static boolean isUpperYard(AkumaCells.Cell cell) {
        // A cell is an Upper Yard only when it is active, its kind is UPPER_YARD, and the ocean
        // filter accepts its centre. Both placement tests use this rule to decide which cells must
        // have or lack landmarks.
        return cell.active() && IslandCells.kindOf(cell) == IslandCells.IslandKind.UPPER_YARD
                && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ());
    }

    private static StructureStart nearest(ServerLevel sky, long seed, ResourceKey<Structure> key,
                                          Function<AkumaCells.Cell, List<BlockPos>> spots) {
        // The structure is looked up by key in the level's registry access.
        Structure structure = sky.m_9598_().m_175515_(Registries.f_256944_).m_6246_(key);
        // Searches in square rings, nearest first: ring 0 is the origin cell, and ring r keeps
        // only cells whose larger coordinate is exactly r, so each cell is visited once. Twelve
        // rings cover cells -11 to 11, 529 cells in all.
        for (int radius = 0; radius < 12; radius++)
            for (int cx = -radius; cx <= radius; cx++)
                for (int cz = -radius; cz <= radius; cz++) {
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != radius) continue;
                    for (BlockPos spot : spots.apply(IslandCells.grid().cell(seed, cx, cz))) {
                        // Load the chunks around the spot before asking for the structure start.
                        for (int dx = -2; dx <= 2; dx++)
                            for (int dz = -2; dz <= 2; dz++)
                                sky.m_6325_((spot.m_123341_() >> 4) + dx, (spot.m_123343_() >> 4) + dz);
                        // The start is asked for at the spot's chunk section, with section y 0.
                        StructureStart found = sky.m_215010_().m_220512_(
                                SectionPos.m_123173_(spot.m_123341_() >> 4, 0, spot.m_123343_() >> 4),
                                structure, sky.m_6325_(spot.m_123341_() >> 4, spot.m_123343_() >> 4));
                        // The first valid start wins, so a nearer ring beats a farther one; within
                        // a ring the order runs by cx, then cz.
                        if (found != null && found.m_73603_()) return found;
                    }
                }
        // Null when no valid start turns up in any of the twelve rings.
        return null;
    }

    private static Map<Block, Integer> count(ServerLevel sky, BoundingBox box) {
        // Counts every block of the box, bounds included, keyed by block type; merge adds one per
        // position.
        Map<Block, Integer> counts = new HashMap<>();
        for (BlockPos pos : BlockPos.m_121976_(
                box.m_162395_(), box.m_162396_(), box.m_162398_(), box.m_162399_(), box.m_162400_(), box.m_162401_()))
            counts.merge(sky.m_8055_(pos).m_60734_(), 1, Integer::sum);
        return counts;
    }

    /**
     * False as soon as a chest has no block entity or draws another table. False too when the box
     * holds no chest, so an empty box cannot pass.
     */
    private static boolean chestsDrawTheCampTable(ServerLevel sky, BoundingBox box) {
        int chests = 0;
        for (BlockPos pos : BlockPos.m_121976_(
                box.m_162395_(), box.m_162396_(), box.m_162398_(), box.m_162399_(), box.m_162400_(), box.m_162401_())) {
            if (!sky.m_8055_(pos).m_60713_(Blocks.f_50087_)) continue;
            chests++;
            BlockEntity entity = sky.m_7702_(pos);
            if (entity == null || !entity.m_187482_().m_128461_("LootTable").equals(CAMP_TABLE)) return false;
        }
        return chests > 0;
    }

    private static StructureTemplate template(GameTestHelper helper, String name) {
        // Loads the template inosky:shandia/camps/<name> through the server and throws an
        // AssertionError naming it if the template is absent.
        return helper.m_177100_().m_7654_().m_236738_()
                .m_230407_(new ResourceLocation("inosky", "shandia/camps/" + name))
                .orElseThrow(() -> new AssertionError("no camp template " + name));
    }

    private static int posted(GameTestHelper helper, String name, String entity) {
        // The spawner block is looked up in the Forge block registry as
        // mineminenomi:custom_spawner. Only template blocks of that type are read, and one is
        // counted when its entityToSpawn equals the given id.
        Block spawner = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("mineminenomi", "custom_spawner"));
        int posted = 0;
        for (StructureTemplate.StructureBlockInfo info : template(helper, name).m_74603_(
                BlockPos.f_121853_, new StructurePlaceSettings(), spawner)) {
            CompoundTag nbt = info.f_74677_();
            if (nbt != null && nbt.m_128461_("entityToSpawn").equals(entity)) posted++;
        }
        return posted;
    }

    private static ServerLevel skypiea(GameTestHelper helper) {
        // The sky level is fetched from the server by the SKYPIEA_LEVEL key.
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    private static long worldSeed(ServerLevel sky) {
        // The seed is read through the server rather than from the sky level itself.
        return sky.m_7654_().m_129783_().m_7328_();
    }
}
