/*
 * Game tests for the great altar landmark in the Skypiea dimension. The first test sweeps the
 * island cell grid around the origin and recomputes from the world seed where each great altar
 * should go, then checks its spacing, its trail and how often it appears. The second test
 * generates the world around the nearest altar and inspects the built lake, altar, trail, trees
 * and posted sharks block by block. The other two tests check the altar chest's loot table by
 * repeated draws, and a posted shark's rounds, target choice and save round trip. The tests share
 * no state beyond the constants and the static helpers.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.datagen.SkyChestLoot;
import com.garrezo.inosky.entities.ShandiaAlarm;
import com.garrezo.inosky.entities.SkySharkEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyUrns;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.structures.AltarLakePiece;
import com.garrezo.inosky.structures.AltarTrailPiece;
import com.garrezo.inosky.structures.GreatAltarPiece;
import com.garrezo.inosky.structures.GreatAltarStructure;
import com.garrezo.inosky.worldgen.ClearOfGiantJackFilter;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.init.ModBlocks;

/**
 * Game tests for the great sacrificial altar: where it is placed on the Upper Yards, how its lake and
 * altar are built, what its chest holds, and how the sharks posted to its lake behave.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyGreatAltarGameTests {

    /**
     * Template name given to every test. The lake test reads the Skypiea level rather than the
     * template's blocks.
     */
    private static final String FLOOR = "empty";
    /** How many cells to either side of the origin the tests look through. */
    private static final int CELLS = 40;

    /**
     * Static holder only; nothing constructs it.
     */
    private SkyGreatAltarGameTests() {}

    /**
     * Fetches the Skypiea level from the server that runs the test, so block reads below see that
     * dimension and not the test's own level.
     */
    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    /**
     * Seed of the server's main level. Every landmark position in these tests is recomputed from
     * this one value.
     */
    private static long worldSeed(ServerLevel sky) {
        return sky.m_7654_().m_129783_().m_7328_();
    }

    /**
     * About one Upper Yard in three gets the great altar, on a flat of the plains clear of the other
     * landmarks; it either ends the island's trails or leads on toward its city or Giant Jack.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 20 * 60)
    public static void theGreatAltarIsOnAboutOneUpperYardInThree(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);

        // upperYards counts cells that are active, pass the ocean filter and are Upper Yards.
        // asking counts those that rolled for the altar, and withGreat those that got one. ends
        // and stops split withGreat by whether the altar leads on.
        int upperYards = 0;
        int withGreat = 0;
        int asking = 0;
        int ends = 0;
        int stops = 0;
        // Visits every cell from -40 to 40 on both axes, 81 × 81 = 6561 cells.
        for (int cx = -CELLS; cx <= CELLS; cx++) {
            for (int cz = -CELLS; cz <= CELLS; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                UpperYardLandmarks.GreatAltar great = UpperYardLandmarks.greatAltar(seed, cell);
                // A cell is an island only when it is active and its centre passes the ocean
                // filter. Any cell that is not an Upper Yard island must have neither the roll nor
                // an altar.
                boolean island = cell.active() && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ());
                if (!island || IslandCells.kindOf(cell) != IslandCells.IslandKind.UPPER_YARD) {
                    helper.m_246336_(great == null && !UpperYardLandmarks.asksForGreatAltar(cell),
                            "cell " + cx + ", " + cz + " (" + (island ? IslandCells.kindOf(cell) : "no island")
                                    + ") has a great altar");
                    continue;
                }
                upperYards++;
                String where = "the Upper Yard at " + cell.centerX() + ", " + cell.centerZ();
                // The roll is per cell, and an Upper Yard that did not roll must have no altar.
                if (!UpperYardLandmarks.asksForGreatAltar(cell)) {
                    helper.m_246336_(great == null, where + " has a great altar it did not roll");
                    continue;
                }
                asking++;
                // An island that rolled may lack the altar only when it has no lake sites at all,
                // so the roll fails only for want of room.
                if (great == null) {
                    int room = UpperYardLandmarks.lakeSites(seed, cell).size();
                    helper.m_246336_(room == 0, where + " asks for the great altar, has " + room
                            + " places for its lake, and has none");
                    continue;
                }
                withGreat++;
                String who = "the great altar of " + where + " (" + great.x() + ", " + great.z() + ")";
                helper.m_246336_(UpperYardLandmarks.isLakeSite(seed, great.x(), great.z()), who + " is not on a flat of the plains");

                // the lake keeps clear of the city, the Giant Jack, the small ruins and the war camps.
                BlockPos city = UpperYardLandmarks.shandoraSpot(seed, cell);
                BlockPos jack = UpperYardLandmarks.giantJackSpot(seed, cell);
                // Spacing is measured in blocks, centre to centre, with hypot: 116 to the city, 70
                // to the Jack, 44 to each ruin and 54 to each camp. For example, an altar at (100,
                // 0) with the city at (0, 0) is 100 away and fails.
                helper.m_246336_(city == null || Math.hypot(great.x() - city.m_123341_(), great.z() - city.m_123343_()) >= 116,
                        who + " has its lake in the city");
                helper.m_246336_(jack == null || Math.hypot(great.x() - jack.m_123341_(), great.z() - jack.m_123343_()) >= 70,
                        who + " has its lake at the Giant Jack's foot");
                for (UpperYardLandmarks.Ruin ruin : UpperYardLandmarks.ruins(seed, cell)) {
                    helper.m_246336_(Math.hypot(great.x() - ruin.x(), great.z() - ruin.z()) >= 44,
                            who + " has its lake on a small ruin");
                }
                for (UpperYardLandmarks.Camp camp : UpperYardLandmarks.camps(seed, cell)) {
                    helper.m_246336_(Math.hypot(great.x() - camp.x(), great.z() - camp.z()) >= 54,
                            who + " has its lake in a war camp");
                }
                // >> 4 turns block coordinates into chunk coordinates by floor division by 16, so
                // -1 maps to chunk -1. The per-chunk lookup must return an equal record, which
                // ties structure placement by chunk to the same altar.
                helper.m_246336_(great.equals(UpperYardLandmarks.greatAltarIn(seed, great.x() >> 4, great.z() >> 4)),
                        who + " is not the great altar of its own chunk");

                // with a city or a Jack it leads on to the nearest place nearer the trail's end; without
                // either it is where the island's altars lead.
                List<UpperYardLandmarks.Altar> altars = UpperYardLandmarks.altars(seed, cell);
                // When both a city and a Jack exist, the city is the landmark.
                BlockPos landmark = city != null ? city : jack;
                if (landmark == null) {
                    ends++;
                    helper.m_246336_(!great.leads(), who + " leads on, on an island with no city and no Jack");
                    // arriving counts altars whose next hop is exactly the great altar. When the
                    // island has altars, at least one must arrive, and every one must lead.
                    int arriving = 0;
                    for (UpperYardLandmarks.Altar altar : altars) {
                        helper.m_246336_(altar.leads(), "an altar of " + where
                                + " leads nowhere though the island has the great altar");
                        arriving += altar.nextX() == great.x() && altar.nextZ() == great.z() ? 1 : 0;
                    }
                    helper.m_246336_(altars.isEmpty() || arriving >= 1,
                            "no altar of " + where + " leads to its great altar");
                } else {
                    stops++;
                    helper.m_246336_(great.leads(), who + " does not lead on, on an island with a city or a Jack");
                    // The expected hop starts at the landmark itself. Among altars strictly nearer
                    // the landmark than the great altar, the one closest to the great altar wins.
                    // Example: the great altar is 100 from the landmark; A is 60 from it and 30
                    // from the altar, B is 80 from it and 20 from the altar; B is chosen. An altar
                    // 120 from the landmark never qualifies.
                    double here = Math.hypot(great.x() - landmark.m_123341_(), great.z() - landmark.m_123343_());
                    int wantX = landmark.m_123341_();
                    int wantZ = landmark.m_123343_();
                    double nearest = here;
                    for (UpperYardLandmarks.Altar altar : altars) {
                        double hop = Math.hypot(altar.x() - great.x(), altar.z() - great.z());
                        if (Math.hypot(altar.x() - landmark.m_123341_(), altar.z() - landmark.m_123343_()) < here && hop < nearest) {
                            nearest = hop;
                            wantX = altar.x();
                            wantZ = altar.z();
                        }
                    }
                    helper.m_246336_(great.nextX() == wantX && great.nextZ() == wantZ,
                            who + " leads to " + great.nextX() + ", " + great.nextZ()
                                    + ", not to the nearest place nearer the trail's end, " + wantX + ", " + wantZ);

                    // the trail starts on the gate's axis, stays out of the lake and within 44 blocks of
                    // its middle, only ever nears where it leads, and has two posts beside its first slab.
                    GreatAltarStructure.Trail trail = GreatAltarStructure.trail(great);
                    // back is the gate's opening as a unit step {dx, dz} for the altar's rotation.
                    int[] back = UpperYardLandmarks.opening(great.rotation());
                    int[] first = trail.slabs().get(0);
                    helper.m_246336_(trail.slabs().size() >= 3 && trail.posts().size() == 2,
                            who + " has a trail of " + trail.slabs().size() + " slabs and " + trail.posts().size() + " posts");
                    // A zero cross product puts the first slab on the line through the altar's
                    // centre along back, and a positive dot product puts it in front of the gate.
                    // Example: back (0, 1) with the slab 20 blocks along +z gives cross 0·1 − 20·0
                    // = 0 and dot 20.
                    helper.m_246336_((first[0] - great.x()) * back[1] - (first[1] - great.z()) * back[0] == 0
                                    && (first[0] - great.x()) * back[0] + (first[1] - great.z()) * back[1] > 0,
                            who + " has its trail's first slab off the axis of its gate");
                    // The next hop must lie in the half plane the gate faces.
                    helper.m_246336_((great.nextX() - great.x()) * back[0] + (great.nextZ() - great.z()) * back[1] > 0,
                            who + " turns its gate away from where its trail goes");
                    // before starts at the largest double so the first slab always passes. Each
                    // later slab must be strictly nearer the next hop than the previous one, so
                    // the trail never stalls or doubles back.
                    double before = Double.MAX_VALUE;
                    for (int[] slab : trail.slabs()) {
                        double out = Math.hypot(slab[0] - great.x(), slab[1] - great.z());
                        helper.m_246336_(!AltarLakePiece.inLake(great.x(), great.z(), slab[0], slab[1]) && out <= 44,
                                who + " has a slab " + (int) out + " blocks from its lake's middle");
                        double left = Math.hypot(great.nextX() - slab[0], great.nextZ() - slab[1]);
                        helper.m_246336_(left < before, who + " has a trail that turns back from where it leads");
                        before = left;
                    }
                    for (int[] post : trail.posts()) {
                        // Chebyshev distance exactly 2 puts each post on the square ring two
                        // blocks out from the first slab, e.g. (+2, 0) or (+2, −1).
                        helper.m_246336_(!AltarLakePiece.inLake(great.x(), great.z(), post[0], post[1])
                                        && Math.max(Math.abs(post[0] - first[0]), Math.abs(post[1] - first[1])) == 2,
                                who + " has a post of its trail in the lake, or not beside the first slab");
                    }
                }
            }
        }
        // When fewer than 20 Upper Yards are found, this check stops the test. The division below
        // therefore never sees zero.
        helper.m_246336_(upperYards >= 20, "only " + upperYards + " Upper Yards within " + CELLS + " cells - abstaining");
        // Truncated integer percent: 27 of 80 gives 33, inside the 18–48 band.
        int share = withGreat * 100 / upperYards;
        helper.m_246336_(share >= 18 && share <= 48,
                withGreat + " great altars on " + upperYards + " Upper Yards (" + share + " %, " + asking + " asked): not about one in three");
        // Both outcomes must occur at least once in the sweep: a trail's end and a stop on the way
        // to a city or Jack.
        helper.m_246336_(ends >= 1 && stops >= 1,
                "of " + withGreat + " great altars, " + ends + " end a trail and " + stops + " are a stop of one");
        helper.m_177412_();
    }

    /**
     * Searches square rings outward from the origin cell and returns the first great altar that
     * leads on. Otherwise it returns the first non-leading one seen, or null within 40 rings.
     * "Nearest" is by ring, then by cx and cz order, not by Euclidean distance.
     */
    private static UpperYardLandmarks.GreatAltar nearestGreatAltar(ServerLevel sky) {
        long seed = worldSeed(sky);
        UpperYardLandmarks.GreatAltar any = null;
        for (int ring = 0; ring <= CELLS; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    // The loops cover the whole square, so inner cells are skipped. Ring r keeps
                    // 8r of its (2r+1)² cells, or one cell for ring 0.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) {
                        continue;
                    }
                    UpperYardLandmarks.GreatAltar great = UpperYardLandmarks.greatAltar(seed, IslandCells.grid().cell(seed, cx, cz));
                    if (great != null && great.leads()) {
                        return great;
                    }
                    // any is set once and then kept, so it holds the first altar met even if it is
                    // the end of a trail.
                    any = any == null ? great : any;
                }
            }
        }
        return any;
    }

    /**
     * A great altar stands in its lake: sea cloud over a bed with shaped ground around it, the altar
     * footed down to the lake's bed with its chest, lit braziers and gilded bricks, its trail laid past
     * the shore, no trees in the lake, and sharks posted to it.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 20 * 120)
    public static void theGreatAltarStandsInItsLake(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);
        // A leading altar is preferred so that the trail checks further down run.
        UpperYardLandmarks.GreatAltar great = nearestGreatAltar(sky);
        // A null altar stops the test here, before great.x() is read.
        helper.m_246336_(great != null, "no great altar within " + CELLS + " cells - abstaining");
        int cx = great.x();
        int cz = great.z();
        // Generates every chunk touching the 105-block square around the centre, then fetches each
        // from the level so its blocks can be read.
        int half = 52;
        List<ChunkPos> chunks = SkyTestChunks.box(cx - half, cz - half, cx + half, cz + half);
        SkyTestChunks.generate(sky, chunks);
        for (ChunkPos chunk : chunks) {
            sky.m_6325_(chunk.f_45578_, chunk.f_45579_);
        }

        // Looks up the structure by its key. Its allowed biomes must be exactly the Upper Yard and
        // its heights.
        Structure structure = sky.m_9598_().m_175515_(Registries.f_256944_)
                .m_6246_(SkyStructureData.GREAT_ALTAR);
        Set<ResourceLocation> biomes = new HashSet<>();
        structure.m_226559_().forEach(biome -> biomes.add(biome.m_203543_().orElseThrow().m_135782_()));
        helper.m_246336_(biomes.equals(Set.of(SkyWorldgenKeys.UPPER_YARD.m_135782_(), SkyWorldgenKeys.UPPER_YARD_HEIGHTS.m_135782_())),
                "the great altar's structure is allowed in " + biomes);
        // With no terrain adjustment, the structure's own pieces shape the ground.
        helper.m_246336_(structure.m_226620_() == TerrainAdjustment.NONE,
                "the great altar asks the game to level the plains: " + structure.m_226620_());

        // Takes the first structure start of this structure that references the altar's chunk, and
        // requires it to be valid.
        StructureStart start = sky.m_215010_()
                .m_220477_(new ChunkPos(cx >> 4, cz >> 4), s -> s == structure).stream().findFirst().orElse(null);
        helper.m_246336_(start != null && start.m_73603_(), "no great altar was built at " + great);
        AltarLakePiece lake = null;
        GreatAltarPiece altar = null;
        AltarTrailPiece trail = null;
        // Walks the start's pieces; if a type appears more than once, the last one found is kept.
        for (StructurePiece piece : start.m_73602_()) {
            lake = piece instanceof AltarLakePiece found ? found : lake;
            altar = piece instanceof GreatAltarPiece found ? found : altar;
            trail = piece instanceof AltarTrailPiece found ? found : trail;
        }
        // != and == share one precedence and bind tighter than &&, so this reads (trail != null)
        // == great.leads(): a trail piece exists exactly when the altar leads on.
        helper.m_246336_(lake != null && altar != null && trail != null == great.leads(),
                "the great altar's pieces are " + start.m_73602_() + ", and it " + (great.leads() ? "leads on" : "is the end"));
        // surface is the lowest y of the altar piece's box and is treated as the lake's top; the
        // bank sits one block higher.
        BoundingBox box = altar.m_73547_();
        int surface = box.m_162396_();
        int bankY = surface + 1;

        // the ground around the island's camps and ruins is theirs and is not judged here.
        AkumaCells.Cell island = IslandCells.islandAt(seed, cx, cz, SkyOcean.FILTER);
        // Each entry holds x, z and a half-width. Shore columns within Chebyshev 23 of a camp or
        // 12 of a ruin belong to those landmarks and are skipped.
        List<int[]> others = new ArrayList<>();
        for (UpperYardLandmarks.Camp camp : UpperYardLandmarks.camps(seed, island)) {
            others.add(new int[] { camp.x(), camp.z(), 23 });
        }
        for (UpperYardLandmarks.Ruin ruin : UpperYardLandmarks.ruins(seed, island)) {
            others.add(new int[] { ruin.x(), ruin.z(), 12 });
        }

        Block cloud = SkyBlocks.SEA_CLOUD.get();
        // reach is the radius of the tree check. The scan runs 44 blocks out, an 89 × 89 square.
        int reach = 32;
        int cloudColumns = 0;
        int bank = 0;
        int shaped = 0;
        List<String> faults = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int out = reach + 12;
        for (int x = cx - out; x <= cx + out; x++) {
            for (int z = cz - out; z <= cz + out; z++) {
                // nothing more than twelve blocks past the shore is judged.
                double pastShore = Math.hypot(x - cx, z - cz) - AltarLakePiece.shore(cx, cz, Math.atan2(z - cz, x - cx));
                if (pastShore > 12) {
                    continue;
                }
                if (pastShore > 0) {
                    int px = x;
                    int pz = z;
                    if (others.stream().anyMatch(o -> Math.max(Math.abs(px - o[0]), Math.abs(pz - o[1])) <= o[2])) {
                        continue;
                    }
                    // rise comes from pastShore, and rise 0 counts as bank. The block at bankY −
                    // rise must be solid, not cloud and not replaceable.
                    int rise = AltarLakePiece.rise(pastShore);
                    shaped++;
                    bank += rise == 0 ? 1 : 0;
                    BlockState low = sky.m_8055_(pos.m_122178_(x, bankY - rise, z));
                    if (low.m_60795_() || low.m_60713_(cloud) || low.m_247087_()) {
                        faults.add((rise == 0 ? "bank " : "dip ") + low.m_60734_() + "@" + pos.m_123344_());
                    }
                    // none of these blocks stands over the shaped ground.
                    for (int y = bankY + rise + (rise == 0 ? 1 : 2); y <= bankY + rise + 24; y++) {
                        BlockState over = sky.m_8055_(pos.m_122178_(x, y, z));
                        if (over.m_204336_(BlockTags.f_144274_) || over.m_204336_(BlockTags.f_13061_) || over.m_60713_(Blocks.f_49994_)) {
                            faults.add((rise == 0 ? "bank under " : "wall ") + over.m_60734_() + "@" + pos.m_123344_());
                            break;
                        }
                    }
                } else if (!sky.m_8055_(pos.m_122178_(x, surface, z)).m_60713_(cloud)) {
                    // the altar itself may stand on the lake's top.
                    if (!box.m_71051_(pos)) {
                        faults.add("not cloud " + sky.m_8055_(pos).m_60734_() + "@" + pos.m_123344_());
                    }
                } else {
                    cloudColumns++;
                    // With depth 3, layers surface−2 to surface must all be cloud, and each of
                    // their four horizontal neighbours must be non-air.
                    int depth = AltarLakePiece.depth(cx, cz, x, z);
                    // the cloud is whole down to its depth and closed on every side.
                    for (int y = surface - depth + 1; y <= surface; y++) {
                        if (!sky.m_8055_(pos.m_122178_(x, y, z)).m_60713_(cloud)) {
                            faults.add("hole " + sky.m_8055_(pos).m_60734_() + "@" + pos.m_123344_());
                        }
                        for (Direction side : Direction.Plane.HORIZONTAL) {
                            if (sky.m_8055_(pos.m_122178_(x + side.m_122429_(), y, z + side.m_122431_())).m_60795_()) {
                                faults.add("open side @" + pos.m_123344_());
                            }
                        }
                    }
                    // under the cloud there is a bed.
                    BlockState bed = sky.m_8055_(pos.m_122178_(x, surface - depth, z));
                    if (bed.m_60795_() || bed.m_60713_(cloud)) {
                        faults.add("no bed " + bed.m_60734_() + "@" + pos.m_123344_());
                    }
                    // no vine hangs in the air.
                    for (int y = surface + 1; y <= surface + 14; y++) {
                        BlockState vine = sky.m_8055_(pos.m_122178_(x, y, z));
                        if (vine.m_60713_(Blocks.f_50191_)) {
                            boolean held = false;
                            for (Direction face : Direction.values()) {
                                held |= face != Direction.DOWN && vine.m_61143_(VineBlock.m_57883_(face))
                                        && !sky.m_8055_(pos.m_121945_(face)).m_60795_();
                            }
                            // or hangs from another vine.
                            held |= sky.m_8055_(pos.m_7494_()).m_60713_(Blocks.f_50191_);
                            if (!held) {
                                faults.add("vine in the air @" + pos.m_123344_());
                            }
                            pos.m_122178_(x, y, z);
                        }
                    }
                    // outside the altar, only air or vine stands right on the cloud.
                    if (!box.m_71051_(pos.m_122178_(x, surface + 1, z))
                            && !sky.m_8055_(pos).m_60795_() && !sky.m_8055_(pos).m_60713_(Blocks.f_50191_)) {
                        faults.add("covered " + sky.m_8055_(pos) + "@" + pos.m_123344_()
                                + " under " + sky.m_8055_(pos.m_7494_()).m_60734_() + "/" + sky.m_8055_(pos.m_6630_(2)).m_60734_());
                    }
                }
            }
        }
        // The message lists at most the first 12 faults.
        helper.m_246336_(faults.isEmpty(), "the lake at " + great + " (surface " + surface + ") has " + faults.size()
                + " faults: " + faults.subList(0, Math.min(12, faults.size())));
        // Floors on the counts keep an empty or tiny lake from passing just because it has no
        // faults.
        helper.m_246336_(cloudColumns >= 1500 && bank >= 250 && shaped >= 1500,
                "the lake has " + cloudColumns + " columns of cloud, " + bank + " of bank and " + shaped + " of shaped ground");

        // count the altar's chest, lit braziers, gilded bricks and poneglyph, and check its first layer.
        int chests = 0;
        int fires = 0;
        int gilded = 0;
        int stairsInTheCloud = 0;
        int footed = 0;
        int carved = 0;
        BlockPos chest = null;
        // Iterates the box inclusively. The position handed out is reused between steps, so the
        // chest's position is copied with m_7949_ before it is kept.
        for (BlockPos at : BlockPos.m_121976_(box.m_162395_(), box.m_162396_(), box.m_162398_(), box.m_162399_(), box.m_162400_(), box.m_162401_())) {
            BlockState state = sky.m_8055_(at);
            if (state.m_60713_(Blocks.f_50087_)) {
                chests++;
                chest = at.m_7949_();
            }
            // Counts campfires only while their lit property is true.
            fires += state.m_60713_(Blocks.f_50683_) && state.m_61143_(CampfireBlock.f_51227_) ? 1 : 0;
            carved += state.m_60713_(ModBlocks.PONEGLYPH.get()) ? 1 : 0;
            gilded += state.m_60713_(SkyVillageBlocks.GILDED_STONE_BRICKS.get()) ? 1 : 0;
            helper.m_246336_(!state.m_60713_(Blocks.f_50074_), "a block of gold in the great altar, at " + at);
            // Each non-air, non-cloud block of the altar's lowest layer needs five non-air,
            // non-cloud blocks under it. Stairs in that layer are counted on their own.
            if (at.m_123342_() == surface && !state.m_60795_() && !state.m_60713_(cloud)) {
                // every block of the first layer has solid footing down to the lake's bed.
                stairsInTheCloud += state.m_60713_(Blocks.f_50194_) ? 1 : 0;
                footed++;
                for (int y = surface - 1; y >= surface - 5; y--) {
                    BlockState under = sky.m_8055_(pos.m_122178_(at.m_123341_(), y, at.m_123343_()));
                    helper.m_246336_(!under.m_60795_() && !under.m_60713_(cloud), "the altar stands on " + under.m_60734_()
                            + " at " + pos.m_123344_() + ": its footing does not reach the lake's bed");
                }
            }
        }
        // Exactly one chest is required. A count of zero stops the test here, before chest is
        // used.
        helper.m_246336_(chests == 1 && fires == 4 && gilded >= 15,
                "the great altar has " + chests + " chest(s), " + fires + " lit brazier(s) and " + gilded + " gilded bricks");
        // the altar carries no poneglyph.
        helper.m_246336_(carved == 0, "the great altar carries " + carved + " blocks of poneglyph");
        helper.m_246336_(footed >= 600 && stairsInTheCloud == 8,
                "the altar's first layer has " + footed + " stones and " + stairsInTheCloud + " steps in the cloud (the great stair's five, the back stair's three)");
        // the offering chest stands ten blocks over the cloud and carries the altar's loot table.
        helper.m_246336_(chest.m_123342_() == surface + 10, "the offerings are " + (chest.m_123342_() - surface) + " blocks over the cloud");
        // The chest's saved tag must still name the altar's loot table, which it keeps until the
        // table is rolled.
        BlockEntity offerings = sky.m_7702_(chest);
        helper.m_246336_(offerings instanceof ChestBlockEntity
                        && SkyChestLoot.GREAT_SACRIFICIAL_ALTAR.toString().equals(offerings.m_187482_().m_128461_("LootTable")),
                "the great altar's chest holds " + (offerings == null ? null : offerings.m_187482_()));
        // Opening this chest must not count as being at an altar for the Shandia alarm.
        helper.m_246336_(!ShandiaAlarm.atAnAltar(sky, chest), "the great altar's chest raises the Shandias' alarm");

        // the chest is on the side where the trail goes on.
        if (great.leads()) {
            // side projects the chest's offset onto the unit direction toward the next hop.
            // Example: hop 100 east and chest 4 east gives 4·100/100 = 4, which passes the > 1
            // check.
            double length = Math.hypot(great.nextX() - cx, great.nextZ() - cz);
            double side = ((chest.m_123341_() - cx) * (great.nextX() - cx) + (chest.m_123343_() - cz) * (great.nextZ() - cz)) / length;
            helper.m_246336_(side > 1, "the altar's back is not turned to where the trail goes on (" + side + ")");

            // the trail's slabs are laid in the ground.
            GreatAltarStructure.Trail laidOut = GreatAltarStructure.trail(great);
            // A slab counts as laid if gilded brick appears anywhere from surface−6 to surface+16
            // in its column. One missing slab is tolerated.
            int laid = 0;
            for (int[] column : laidOut.slabs()) {
                for (int y = surface - 6; y <= surface + 16; y++) {
                    if (sky.m_8055_(pos.m_122178_(column[0], y, column[1])).m_60713_(SkyVillageBlocks.GILDED_STONE_BRICKS.get())) {
                        laid++;
                        break;
                    }
                }
            }
            helper.m_246336_(laid >= laidOut.slabs().size() - 1,
                    laid + " of the " + laidOut.slabs().size() + " slabs of the great altar's trail are in the ground past its lake");
            // each post is a gilded brick standing on its footing.
            int standing = 0;
            // seen lists every non-air block of each post's column, for the failure message only.
            StringBuilder seen = new StringBuilder();
            for (int[] post : laidOut.posts()) {
                seen.append(" [").append(post[0]).append(' ').append(post[1]).append(':');
                for (int y = surface - 4; y <= surface + 16; y++) {
                    BlockState state = sky.m_8055_(pos.m_122178_(post[0], y, post[1]));
                    if (!state.m_60795_()) {
                        seen.append(' ').append(y).append('=')
                                .append(net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135815_());
                    }
                    // Counts each y where gilded brick sits on the named block. Both posts
                    // together must give exactly 2.
                    standing += state.m_60713_(SkyVillageBlocks.GILDED_STONE_BRICKS.get())
                            && sky.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50225_) ? 1 : 0;
                }
                seen.append(']');
            }
            helper.m_246336_(standing == 2, standing + " of the trail's two posts stand on the far shore:" + seen);
            // nothing shuts the view from the gate out to the trail's first slab.
            int[] back = UpperYardLandmarks.opening(great.rotation());
            // Walks 14 to 40 blocks out along the gate's axis and stops at the first slab. Layers
            // surface+2 to +9 there must be air, replaceable, tagged, or inside the altar box.
            for (int step = 14; step <= 40; step++) {
                int x = cx + back[0] * step;
                int z = cz + back[1] * step;
                if (Math.max(Math.abs(x - laidOut.slabs().get(0)[0]), Math.abs(z - laidOut.slabs().get(0)[1])) == 0) {
                    break;
                }
                for (int y = surface + 2; y <= surface + 9; y++) {
                    BlockState between = sky.m_8055_(pos.m_122178_(x, y, z));
                    helper.m_246336_(between.m_60795_() || between.m_247087_() || between.m_204336_(BlockTags.f_13035_) || box.m_71051_(pos),
                            "the view from the gate to the trail's posts is shut by " + between.m_60734_() + " at " + pos.m_123344_());
                }
            }
        }

        // no log stands within reach of the lake's middle, and the tree filter keeps trees off the lake
        // and its shore.
        List<String> grown = new ArrayList<>();
        // Checks a disc of radius 32 for tagged blocks from one to five layers over the cloud.
        for (int x = cx - reach; x <= cx + reach; x++) {
            for (int z = cz - reach; z <= cz + reach; z++) {
                if (Math.hypot(x - cx, z - cz) > reach) {
                    continue;
                }
                for (int y = surface + 1; y <= surface + 5; y++) {
                    if (sky.m_8055_(pos.m_122178_(x, y, z)).m_204336_(BlockTags.f_13106_)) {
                        grown.add(pos.m_123344_());
                    }
                }
            }
        }
        helper.m_246336_(grown.isEmpty(), "trees stand in the great altar's lake: " + grown.subList(0, Math.min(8, grown.size())));
        // The tree filter must treat both the lake's centre and a point 32 blocks east of it as on
        // an altar, so no tree is placed there.
        helper.m_246336_(ClearOfGiantJackFilter.onAnAltar(seed, island, cx + 0.5, cz + 0.5)
                && ClearOfGiantJackFilter.onAnAltar(seed, island, cx + reach + 0.5, cz + 0.5),
                "a tree may grow in the great altar's lake or on its shore");

        // three or four shark posts, all in the lake's water and none in the altar.
        List<BlockPos> posts = AltarLakePiece.sharkPosts(cx, cz, surface);
        // Expects three or four posts, each inside the lake and outside the altar's box.
        helper.m_246336_(posts.size() == 3 || posts.size() == 4, posts.size() + " posts for the lake's sharks");
        for (BlockPos post : posts) {
            helper.m_246336_(AltarLakePiece.inLake(cx, cz, post.m_123341_(), post.m_123343_()) && !box.m_71051_(post),
                    "a shark is posted at " + post.m_123344_() + ", off the lake or in the altar");
        }

        // one posted shark per post, each held to the lake's home.
        AABB lakeBox = new AABB(cx - half, surface - 16, cz - half, cx + half, surface + 48, cz + half);
        BlockPos home = new BlockPos(cx, surface + 3, cz);
        // The block is retried each tick until it passes or the test times out, and the chunks are
        // fetched again on each try.
        helper.m_177361_(() -> {
            for (ChunkPos chunk : chunks) {
                sky.m_6325_(chunk.f_45578_, chunk.f_45579_);
            }
            List<SkySharkEntity> sharks = sky.m_6443_(SkySharkEntity.class, lakeBox, SkySharkEntity::isPosted);
            helper.m_246336_(sharks.size() == posts.size(), sharks.size() + " sharks are posted to the lake, for " + posts.size() + " posts");
            for (SkySharkEntity shark : sharks) {
                // Each posted shark must have home as its restriction centre, radius 48, and be
                // persistent.
                helper.m_246336_(shark.m_21534_().equals(home) && (int) shark.m_21535_() == 48 && shark.m_21532_(),
                        "a shark of the lake is posted to " + shark.m_21534_() + " within " + shark.m_21535_() + ", persistent " + shark.m_21532_());
            }
        });
    }

    /**
     * The great altar's chest holds only its own offerings, always one purse and some gold, a box about
     * one time in two, and a golden box only seldom.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theGreatAltarsOfferingsAreRichAndABoxComesOneTimeInTwo(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // Fetches the altar chest's table by id from the server's loot data.
        LootTable table = level.m_7654_().m_278653_().m_278676_(SkyChestLoot.GREAT_SACRIFICIAL_ALTAR);
        Set<String> allowed = Set.of("minecraft:dirt", "minecraft:gold_nugget", "minecraft:gold_ingot",
                "minecraft:raw_gold", "mineminenomi:tangerine", "minecraft:apple", "minecraft:golden_apple",
                "mineminenomi:extol_pouch",
                "mineminenomi:wooden_box", "mineminenomi:iron_box", "mineminenomi:golden_box");

        int draws = 2000;
        int boxed = 0;
        int golden = 0;
        for (int draw = 0; draw < draws; draw++) {
            // Each draw uses the chest context with its origin at the centre of test-relative
            // block (1, 2, 1).
            LootParams params = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(helper.m_177449_(new BlockPos(1, 2, 1))))
                    .m_287235_(LootContextParamSets.f_81411_);
            int boxes = 0;
            int purses = 0;
            int gold = 0;
            for (ItemStack stack : table.m_287195_(params)) {
                if (stack.m_41619_()) {
                    continue;
                }
                String id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                // Any item outside the list passes only if it is an urn with a motif.
                helper.m_246336_(allowed.contains(id) || SkyUrns.motifOf(stack) != null, "the great altar's offerings hold " + stack);
                boxes += id.endsWith("_box") ? stack.m_41613_() : 0;
                golden += id.equals("mineminenomi:golden_box") ? 1 : 0;
                purses += id.equals("mineminenomi:extol_pouch") ? 1 : 0;
                // Gold sums stack sizes of ids containing "gold", other than boxes and the golden
                // apple. Example: 3 nuggets and 1 ingot give 4, which meets the floor of 2.
                gold += id.contains("gold") && !id.endsWith("_box") && !id.equals("minecraft:golden_apple")
                        ? stack.m_41613_() : 0;
            }
            // Every draw holds at most one box, exactly one purse and at least two gold.
            helper.m_246336_(boxes <= 1 && purses == 1 && gold >= 2,
                    "a chest of the great altar: " + boxes + " boxes, " + purses + " purses, " + gold + " of gold");
            boxed += boxes;
        }
        // Over 2000 draws, boxes must fall strictly between 840 and 1160, i.e. 42% to 58%. Golden
        // boxes must fall between 1 and 159.
        helper.m_246336_(boxed > draws * 42 / 100 && boxed < draws * 58 / 100,
                boxed + " boxes in " + draws + " chests, wanted one in two");
        helper.m_246336_(golden > 0 && golden < draws * 8 / 100, golden + " golden boxes in " + draws + " chests, wanted rare");
        helper.m_177412_();
    }

    /**
     * Builds a fake survival player with a fresh random id at the given spot and health, to be
     * handed to the shark's target choice.
     */
    private static ServerPlayer swimmer(ServerLevel level, String name, Vec3 at, float health) {
        ServerPlayer player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), name));
        player.m_143403_(GameType.SURVIVAL);
        player.m_20219_(at);
        player.m_21153_(health);
        return player;
    }

    /**
     * A posted shark circles its home within the lake, goes only for players in its range and keeps its
     * post through a save; a shark not posted hunts as before and stays unposted.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void aPostedSharkKeepsToItsLake(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // Turns test-relative (1, 4, 1) into an absolute home position.
        BlockPos home = helper.m_177449_(new BlockPos(1, 4, 1));

        SkySharkEntity shark = SkyEntities.SKY_SHARK.get().m_20615_(level);
        // Both sharks start 20 blocks east of the centre of home, at home's height.
        shark.m_6027_(home.m_123341_() + 0.5 + 20, home.m_123342_(), home.m_123343_() + 0.5);
        SkySharkEntity free = SkyEntities.SKY_SHARK.get().m_20615_(level);
        free.m_6027_(home.m_123341_() + 0.5 + 20, home.m_123342_(), home.m_123343_() + 0.5);
        helper.m_246336_(!shark.isPosted(), "a shark is posted before anyone posted it");
        // post it to its home with a range of 48.
        shark.post(home, 48, 26);
        helper.m_246336_(shark.isPosted() && !free.isPosted(), "posting a shark did not post it");

        // its rounds stay between the altar and the shore, near its home's height, and turn steadily
        // either way round.
        RandomSource random = RandomSource.m_216335_(181L);
        for (boolean clockwise : new boolean[] { true, false }) {
            Vec3 at = shark.m_20182_();
            for (int i = 0; i < 200; i++) {
                Vec3 to = SkySharkEntity.nextRound(home, 26, at, clockwise, random);
                double out = Math.hypot(to.f_82479_ - (home.m_123341_() + 0.5), to.f_82481_ - (home.m_123343_() + 0.5));
                // The first check bounds the distance from home at 14.29 to 24.71. The second,
                // looser one uses 10.5·√2 − 1 ≈ 13.85 and 28.
                helper.m_246336_(out >= 14.290000000000001 && out <= 24.71, "a posted shark heads " + out + " blocks from its home's middle");
                helper.m_246336_(out > 10.5 * Math.sqrt(2) - 1 && out < 28,
                        "a posted shark's round goes through the altar or past the shore: " + out);
                helper.m_246336_(to.f_82480_ >= home.m_123342_() - 1 && to.f_82480_ <= home.m_123342_() + 2,
                        "a posted shark heads for y " + to.f_82480_ + ", its home is at " + home.m_123342_());
                // The angle change is folded into (−π, π] by atan2 of its sine and cosine, then
                // negated for the other direction. Each step must turn 0.69 to 1.41 radians, about
                // 40° to 81°, the way the flag names.
                double turn = Math.atan2(to.f_82481_ - (home.m_123343_() + 0.5), to.f_82479_ - (home.m_123341_() + 0.5))
                        - Math.atan2(at.f_82481_ - (home.m_123343_() + 0.5), at.f_82479_ - (home.m_123341_() + 0.5));
                turn = Math.atan2(Math.sin(turn), Math.cos(turn)) * (clockwise ? 1 : -1);
                helper.m_246336_(turn > 0.69 && turn < 1.41, "a posted shark turned " + turn + " round its home");
                at = to;
            }
        }

        // a posted shark goes only for a player within its range; a free one goes for a bleeding player.
        ServerPlayer inside = swimmer(level, "lake-swimmer", new Vec3(home.m_123341_() + 0.5 + 12, home.m_123342_(), home.m_123343_() + 0.5), 20);
        ServerPlayer outside = swimmer(level, "lake-bleeding-outside",
                new Vec3(home.m_123341_() + 0.5 + 48 + 2, home.m_123342_(), home.m_123343_() + 0.5), 4);
        // The shark starts 20 east of home, so the outside player is 30 blocks from it, under 32.
        helper.m_246336_(shark.m_20270_(outside) < 32, "the test's bleeding player is out of the smell of blood");
        helper.m_246336_(SkySharkEntity.choose(free, List.of(outside)) == outside,
                "a shark that is not posted passed a bleeding player by");
        helper.m_246336_(SkySharkEntity.choose(shark, List.of(outside)) == null, "a posted shark went for a player out of its range");
        // With both players offered, the posted shark must pick the one inside its range.
        helper.m_246336_(SkySharkEntity.choose(shark, List.of(outside, inside)) == inside, "a posted shark did not go for the player in its lake");

        // the post survives a save, and a wild shark comes back as wild as it left.
        CompoundTag saved = new CompoundTag();
        // Writes the posted shark's data to a tag and reads it into a fresh shark. The post, its
        // home and its range must come back.
        shark.m_7380_(saved);
        SkySharkEntity back = SkyEntities.SKY_SHARK.get().m_20615_(level);
        back.m_7378_(saved);
        helper.m_246336_(back.isPosted() && back.m_21534_().equals(home) && (int) back.m_21535_() == 48,
                "a posted shark read back from its save: posted " + back.isPosted() + " at " + back.m_21534_()
                        + " within " + back.m_21535_());
        CompoundTag plain = new CompoundTag();
        free.m_7380_(plain);
        SkySharkEntity wild = SkyEntities.SKY_SHARK.get().m_20615_(level);
        wild.m_7378_(plain);
        // The wild shark read back must be neither posted nor restricted to a home.
        helper.m_246336_(!wild.isPosted() && !wild.m_21536_(), "a wild shark came back from its save with a post");
        helper.m_177412_();
    }
}
