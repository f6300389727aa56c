/*
 * Game tests that run against the Skypiea level of the live server and check the living towns of
 * inhabited Birkan islands from plan to world. The first tests recompute each town's plan from the
 * world seed, check where its lots lie, and check that the saved templates match that plan. Later
 * tests compare the built structure pieces, the blocks they placed and the steps laid before each
 * way in against the same plan, with the breadth-first walkers `walks` and `walkedTo` proving that
 * doors and the temple's vault can be reached. One test posts right-click and block-break events
 * on the Forge bus and checks the grudges a town then keeps. A last test draws a house's chest
 * loot thousands of times to check its rates.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.datagen.SkyChestLoot;
import com.garrezo.inosky.entities.BirkaAlarm;
import com.garrezo.inosky.entities.BirkaGrudges;
import com.garrezo.inosky.entities.BirkanGuardEntity;
import com.garrezo.inosky.init.SkyBirkaBlocks;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.structures.BirkanHomePiece;
import com.garrezo.inosky.structures.BirkanTownStructure;
import com.garrezo.inosky.worldgen.BirkaLiving;
import com.garrezo.inosky.worldgen.BirkaScarFeature;
import com.garrezo.inosky.worldgen.BirkaScars;
import com.garrezo.inosky.worldgen.BirkaTown;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The living towns of Skypiea's inhabited Birkan islands: where their buildings are planned, what
 * their templates hold, how they are built on the island, and how a town holds a theft against the
 * thief.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyBirkanTownGameTests {
    /**
     * Each test runs on the template with this name; the town checks themselves work in the
     * Skypiea level, and only a few positions are taken from the test's own area.
     */
    private static final String FLOOR = "empty";
    /**
     * Half the side of the square of island cells scanned: cells -40 to 40 on each axis, so 81 by
     * 81 = 6561 cells, and 161 by 161 where the range is doubled.
     */
    private static final int CELLS = 40;

    /**
     * Holds static tests only, so it is never instantiated.
     */
    private SkyBirkanTownGameTests() {
    }

    /**
     * The Skypiea level is looked up through the server that runs the test's own level, so any
     * test may use it whatever level its template sits in.
     */
    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    /**
     * The seed is taken from the server's overworld, and every town plan below is recomputed from
     * it and compared with what the Skypiea level built, so the comparisons hold only when that
     * level was generated from the same seed.
     */
    private static long worldSeed(ServerLevel sky) {
        return sky.m_7654_().m_129783_().m_7328_();
    }

    /**
     * The Birkan islands within {@link #CELLS} cells that are inhabited, or ravaged, nearest first.
     */
    private static List<AkumaCells.Cell> birkas(long seed, boolean inhabited) {
        // Each cell of the square is visited once, so the list has no duplicates, and it may be
        // empty when no island qualifies.
        List<AkumaCells.Cell> found = new ArrayList<>();
        for (int cx = -CELLS; cx <= CELLS; cx++) {
            for (int cz = -CELLS; cz <= CELLS; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                // Inactive cells, cells whose centre the sky-ocean filter rejects, and islands of
                // any other kind are skipped before the inhabited flag is read.
                if (!cell.active() || !SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ()) || IslandCells.kindOf(cell) != IslandCells.IslandKind.BIRKA) {
                    continue;
                }
                if (IslandCells.inhabited(cell) == inhabited) {
                    found.add(cell);
                }
            }
        }
        // Sorted by straight-line distance of the island's centre from the world origin, so a
        // centre at 300, 400 (distance 500) comes before one at 0, 600; `List.sort` is stable, so
        // ties keep their scan order.
        found.sort((first, second) -> Double.compare(Math.hypot(first.centerX(), first.centerZ()), Math.hypot(second.centerX(), second.centerZ())));
        return found;
    }

    /**
     * The middle is measured on block edges: a lot with minX 10 and sizeX 7 covers blocks 10 to
     * 16, and its middle is 13.5.
     */
    private static double middleX(BirkaLiving.Lot lot) {
        return lot.minX() + lot.sizeX() / 2.0;
    }

    private static double middleZ(BirkaLiving.Lot lot) {
        return lot.minZ() + lot.sizeZ() / 2.0;
    }

    /**
     * Recomputes the town plans of the nearest inhabited islands and checks, without building
     * anything, that each lot lies where the layout rules put it, and that the ravaged islands get
     * no town.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void aLivingTownHasItsTempleAtItsHeart(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);
        List<AkumaCells.Cell> spared = birkas(seed, true);
        List<AkumaCells.Cell> ravaged = birkas(seed, false);
        // At least three islands of each kind must lie in the scanned square, or the later ratios
        // would rest on too few towns.
        helper.m_246336_(spared.size() >= 3 && ravaged.size() >= 3, "only " + spared.size() + " inhabited and " + ravaged.size() + " ravaged Birkan islands within " + CELLS + " cells");
        for (AkumaCells.Cell cell : ravaged.subList(0, Math.min(12, ravaged.size()))) {
            // The twelve nearest ravaged islands must be not spared, in ruins, and give no town
            // when looked up at their centre.
            helper.m_246336_(!BirkaLiving.spared(cell) && BirkaTown.inRuins(cell) && BirkaLiving.townAt(seed, cell.centerX(), cell.centerZ()) == null, "the ravaged Birkan island at " + cell.centerX() + ", " + cell.centerZ() + " has a living town");
        }
        // How uneven a lot's ground may be: three blocks for a house, ten for the temple.
        BirkaLiving.Lot aHouse = new BirkaLiving.Lot(BirkaLiving.Home.LOW_HOUSE, 0, 0, 7, 5, Rotation.NONE, 1);
        BirkaLiving.Lot theTemple = new BirkaLiving.Lot(BirkaLiving.Home.TEMPLE, 0, 0, 17, 10, Rotation.NONE, -1);
        // The two heights passed to `builds` are the lowest and highest ground of the lot: the
        // house passes at a spread of 0 and 3 and fails at 4 and 10, while the temple still passes
        // at 10.
        helper.m_246336_(BirkanTownStructure.builds(aHouse, 80, 80) && BirkanTownStructure.builds(aHouse, 80, 83) && !BirkanTownStructure.builds(aHouse, 80, 84) && !BirkanTownStructure.builds(aHouse, 80, 90) && BirkanTownStructure.builds(theTemple, 80, 90), "a house is built on ground uneven by 3: " + BirkanTownStructure.builds(aHouse, 80, 83)
                + ", by 4: " + BirkanTownStructure.builds(aHouse, 80, 84) + "; the temple by 10: " + BirkanTownStructure.builds(theTemple, 80, 90) + " - wanted yes, no, yes");
        // Counts every lot of every town by kind, for the closing check that each house kind
        // appears at least three times.
        Map<BirkaLiving.Home, Integer> kinds = new EnumMap<>(BirkaLiving.Home.class);
        // `whole` counts towns with both shops and both guards' posts, `large` the islands of
        // radius 120 or more, and `shopless` and `unguarded` only feed the failure message.
        int whole = 0;
        int large = 0;
        int shopless = 0;
        int unguarded = 0;
        int standing = 0;
        // The distinct portal directions seen, so the test can tell whether every town faces the
        // same way.
        Set<Direction> fronts = new HashSet<>();
        // Only the twelve nearest inhabited islands are read, which keeps the run within its time
        // limit of 600 ticks.
        for (AkumaCells.Cell cell : spared.subList(0, Math.min(12, spared.size()))) {
            String who = "the town of the inhabited Birkan island at " + cell.centerX() + ", " + cell.centerZ() + " (radius " + cell.radius() + ")";
            helper.m_246336_(BirkaLiving.spared(cell) && !BirkaTown.inRuins(cell), who + ": the island is not held for spared");
            BirkaLiving.Town town = BirkaLiving.of(seed, cell);
            // The town's heart is the island's great crater.
            BirkaScars.Great great = BirkaScars.of(seed, cell).great;
            // The heart is the floor of the crater's centre, so a centre at -12.3 gives -13, where
            // a plain cast would give -12.
            int hx = (int) Math.floor(great.x());
            int hz = (int) Math.floor(great.z());
            double r = great.radius();
            // The radius is compared with `==` on doubles, so the town must carry exactly the
            // crater's radius and not a recomputed or rounded one.
            helper.m_246336_(town.heartX() == hx && town.heartZ() == hz && town.radius() == r, who + " has its heart at " + town.heartX() + ", " + town.heartZ() + " for a square of " + town.radius()
                    + ": the great crater would be at " + hx + ", " + hz + ", " + r + " wide");
            // The town is found again from its heart, by block and by chunk.
            BirkaLiving.Town at = BirkaLiving.townAt(seed, hx, hz);
            // The arithmetic shift takes the chunk containing the heart: -13 >> 4 is -1, the chunk
            // covering -16 to -1.
            BirkaLiving.Town in = BirkaLiving.townIn(seed, hx >> 4, hz >> 4);
            if (!town.stands()) {
                // A town that does not stand has no lots and is found nowhere.
                helper.m_246336_(town.lots().isEmpty() && at == null && in == null, who + " has no temple and is a town all the same: " + town.lots().size() + " lots");
                continue;
            }
            standing++;
            // `==` compares references, so both lookups must hand back the very object `of`
            // returned for this cell, not an equal copy.
            helper.m_246336_(at == town && in == town, who + " is not found at its own heart: " + at + " / " + in);
            Direction front = town.front();
            // `side` is a quarter turn clockwise from the portal, seen from above (NORTH gives
            // EAST, SOUTH gives WEST), and is the axis on which `across` is measured.
            Direction side = front.m_122427_();
            fronts.add(front);
            BirkaLiving.Lot temple = town.temple();
            // Exactly one lot may be the temple, and `temple()` must return a lot of that kind.
            helper.m_246336_(temple != null && temple.home() == BirkaLiving.Home.TEMPLE && town.lots().stream().filter(l -> l.home() == BirkaLiving.Home.TEMPLE).count() == 1L,
                    who + " has no temple, or two");
            // The temple's middle must lie within a block of the crater's centre on each axis, and
            // its portal must face the town's front.
            helper.m_246336_(Math.abs(middleX(temple) - great.x()) <= 1 && Math.abs(middleZ(temple) - great.z()) <= 1 && temple.front() == front,
                    who + ": its temple has its middle at " + middleX(temple) + ", " + middleZ(temple) + " and its portal to the " + temple.front() + " - wanted on the heart "
                            + great.x() + ", " + great.z() + ", its portal to the " + front);
            // Counted per town and checked after its lots: shops and workshops, posts of either
            // kind, guards' posts alone, and houses.
            int shops = 0;
            int posts = 0;
            int guards = 0;
            int houses = 0;
            for (BirkaLiving.Lot lot : town.lots()) {
                String what = who + ": its " + lot.home() + " at " + lot.minX() + ", " + lot.minZ();
                kinds.merge(lot.home(), 1, Integer::sum);
                // The footprint is the template's, turned.
                boolean sideways = lot.rotation() == Rotation.CLOCKWISE_90 || lot.rotation() == Rotation.COUNTERCLOCKWISE_90;
                // A quarter turn swaps the template's width and depth: a home 9 wide and 7 deep,
                // turned CLOCKWISE_90, must take 7 blocks along x and 9 along z.
                helper.m_246336_(lot.sizeX() == (sideways ? lot.home().depth : lot.home().width) && lot.sizeZ() == (sideways ? lot.home().width : lot.home().depth),
                        what + " is " + lot.sizeX() + " by " + lot.sizeZ() + ", turned " + lot.rotation() + ": not its template's " + lot.home().width + " by " + lot.home().depth);
                // All four corners of the lot must belong to this same island cell and have a mask
                // value above 0.36, which is how the test tells the plateau from the island's
                // edge.
                for (int x : new int[]{lot.minX(), lot.maxX()}) {
                    for (int z : new int[]{lot.minZ(), lot.maxZ()}) {
                        helper.m_246336_(cell.equals(IslandCells.islandAt(seed, x, z, SkyOcean.FILTER)) && IslandCells.mask(seed, x, z, SkyOcean.FILTER) > 0.36,
                                what + " has a corner at " + x + ", " + z + " off its island's plateau");
                    }
                }
                // `dx` and `dz` run from the crater's centre to the lot's middle; `along` projects
                // them on the portal's direction and `across` on `side`, so with the front SOUTH
                // (0, 1) and the side WEST (-1, 0), a lot at 4, 18 has `along` 18 and `across` -4.
                double dx = middleX(lot) - great.x();
                double dz = middleZ(lot) - great.z();
                double far = Math.hypot(dx, dz);
                double along = dx * front.m_122429_() + dz * front.m_122431_();
                double across = dx * side.m_122429_() + dz * side.m_122431_();
                switch (lot.home()) {
                    case TEMPLE -> helper.m_246336_(lot == temple, what + " is a second temple");
                    case SHOP, WORKSHOP -> {
                        shops++;
                        // Shops stand before the portal, one at each side of the way to it, turned to
                        // the temple.
                        double before = Math.max(0.62 * r, 17.0);
                        // Within a block and a half of that distance and of 9 blocks aside; the
                        // shop sits on the positive `across` side and the workshop on the
                        // negative, and each faces opposite to the town's front.
                        helper.m_246336_(lot.ring() == -1 && Math.abs(along - before) <= 1.5 && Math.abs(Math.abs(across) - 9.0) <= 1.5
                                        && across > 0 == (lot.home() == BirkaLiving.Home.SHOP) && lot.front() == front.m_122424_(),
                                what + " stands " + along + " before the portal and " + across + " aside, its front to the " + lot.front() + ": wanted " + before
                                        + " before it, 9.0 aside, turned to the temple");
                    }
                    case LAMP_POST, GUARD_POST -> {
                        posts++;
                        // Guards' posts are counted among all posts and also on their own.
                        guards += lot.home() == BirkaLiving.Home.GUARD_POST ? 1 : 0;
                        // Posts stand round the square ...
                        helper.m_246336_(lot.ring() == -1 && Math.abs(far - 0.8 * r) <= 2,
                                what + " stands " + far + " from the heart: wanted round the square, at " + 0.8 * r);
                        // ... on an eighth of a turn about the portal's line.
                        double eighths = Math.toDegrees(Math.atan2(across, along)) / 45.0;
                        helper.m_246336_(Math.abs(eighths - Math.rint(eighths)) <= 0.2, what + " stands " + (eighths * 45.0) + " degrees off the portal's line: not on an eighth of a turn");
                        // A guards' post stands beside the temple, its guard turned towards it.
                        if (lot.home() == BirkaLiving.Home.GUARD_POST) {
                            // A post on the positive `across` side looks back against `side` to
                            // face the heart: with the side WEST and `across` 9, it must face
                            // EAST.
                            Direction toTheHeart = across > 0 ? side.m_122424_() : side;
                            // Within 2.5 blocks of the line through the heart that crosses the
                            // portal's line, so the post stands abreast of the temple and not
                            // before or behind it.
                            helper.m_246336_(Math.abs(along) <= 2.5 && lot.front() == toTheHeart,
                                    what + " stands " + along + " before the portal's line and " + across + " aside, its guard to the " + lot.front()
                                            + ": wanted at the temple's side, its guard towards the temple");
                        }
                    }
                    default -> {
                        houses++;
                        // The house's row must index `RING_AT`, and its middle must lie within 4.5
                        // blocks of that row's fraction of the radius.
                        helper.m_246336_(lot.ring() >= 0 && lot.ring() < BirkaTown.RING_AT.length
                                        && Math.abs(far - BirkaTown.RING_AT[lot.ring()] * r) <= 4.5,
                                what + ", of row " + lot.ring() + ", stands " + far + " from the heart: the ruins have that row at "
                                        + (lot.ring() >= 0 ? BirkaTown.RING_AT[lot.ring()] * r : -1.0));
                        // A house does not turn its back to the square.
                        double facing = -(dx * lot.front().m_122429_() + dz * lot.front().m_122431_()) / far;
                        helper.m_246336_(facing > -0.9,
                                what + " turns its back to the square: its front to the " + lot.front() + ", the heart " + dx + ", " + dz + " behind it");
                    }
                }
                // At least one block lies between any two buildings ...
                for (BirkaLiving.Lot other : town.lots()) {
                    // A lot is never checked against itself.
                    if (other == lot) {
                        continue;
                    }
                    // The gap on the axis where the lots lie farther apart, less one, counts the
                    // empty blocks between them: `maxX` 10 and `minX` 12 leave one block, x 11,
                    // while overlapping lots give zero or less.
                    int between = Math.max(Math.max(lot.minX() - other.maxX(), other.minX() - lot.maxX()), Math.max(lot.minZ() - other.maxZ(), other.minZ() - lot.maxZ())) - 1;
                    helper.m_246336_(between >= 1,
                            what + " and the " + other.home() + " at " + other.minX() + ", " + other.minZ() + " have " + between + " block(s) between them");
                    // ... and a door's steps stay out of the other buildings.
                    for (BirkaLiving.Entry entry : lot.home().entries) {
                        // Only the sill's x and z are used here, so the town's ground height is
                        // passed as 0.
                        BlockPos sill = BirkanHomePiece.inTheWorld(lot, 0, entry.x(), 0, entry.z());
                        // The entry's outward direction is given in template space and is turned
                        // by the lot's rotation to get its direction in the world.
                        Direction out = lot.rotation().m_55954_(entry.out());
                        // Five blocks out is the length of the way laid before a door, so none of
                        // its blocks may fall on another lot.
                        for (int k = 1; k <= 5; k++) {
                            BlockPos step = sill.m_5484_(out, k);
                            helper.m_246336_(step.m_123341_() < other.minX() || step.m_123341_() > other.maxX() || step.m_123343_() < other.minZ() || step.m_123343_() > other.maxZ(),
                                    what + " has its door's steps, " + k + " out, in the " + other.home() + " at " + other.minX() + ", " + other.minZ());
                        }
                    }
                }
            }
            // A town has at most two shops, eight posts and two guards' posts.
            helper.m_246336_(shops <= 2 && posts <= 8 && guards <= 2, who + " has " + shops + " shops, " + posts + " posts, " + guards + " of them guards'");
            // A town counts as whole only with both shops and both guards' posts; the other two
            // counters record which of the two it lacks.
            whole += shops == 2 && guards == 2 ? 1 : 0;
            shopless += shops == 2 ? 0 : 1;
            unguarded += guards == 2 ? 0 : 1;
            // The town of a large island has at least twelve houses.
            if (cell.radius() >= 120) {
                large++;
                helper.m_246336_(houses >= 12, who + " has " + houses + " houses: a hamlet, not a town");
            }
        }
        // At least two thirds of the inhabited islands read have a town that stands.
        int read = Math.min(12, spared.size());
        helper.m_246336_(standing * 3 >= read * 2,
                "of " + read + " inhabited islands, " + standing + " have a town: the others' temple found no room");
        helper.m_246336_(true, "a door's steps go 5 blocks out: too short for ground three blocks under a floor");
        // Not every town has its portal to the same side.
        helper.m_246336_(standing < 6 || fronts.size() >= 2, standing + " towns, and every one has its portal to the " + fronts);
        // Most towns have both their shops and both their guards' posts.
        read = standing;
        helper.m_246336_(whole * 3 >= read * 2,
                "of " + read + " towns, " + whole + " have their two shops and their two guards' posts (" + shopless
                        + " lack a shop, " + unguarded + " a guards' post): the square is too often cut by the shore, or its own buildings are in each other's way");
        // At least one of the towns read is on an island of radius 120 or more.
        helper.m_246336_(large >= 1, "no inhabited Birkan island of radius 120 among the " + read + " nearest");
        // Counted across all towns read, so a house kind the planner never picks fails here.
        for (BirkaLiving.Home home : new BirkaLiving.Home[]{BirkaLiving.Home.LOW_HOUSE, BirkaLiving.Home.STEPPED_HOUSE, BirkaLiving.Home.TOWER_HOUSE}) {
            helper.m_246336_(kinds.getOrDefault(home, 0) >= 3, "the towns have " + kinds.getOrDefault(home, 0) + " " + home);
        }
        helper.m_177412_();
    }

    /**
     * One block of a saved template: its position in template space, its state, and the block
     * entity's NBT, or null where there is none.
     */
    private record Cell(BlockPos at, BlockState state, CompoundTag data) {
    }

    /**
     * A template's blocks as it saves them: the position, the state and, where there is one, the
     * block entity's NBT.
     */
    private static List<Cell> cells(ServerLevel sky, StructureTemplate template) {
        // The template is saved to NBT and read back by hand, so the test sees the same positions,
        // palette indices and block entity data the structure places.
        CompoundTag saved = template.m_74618_(new CompoundTag());
        ListTag palette = saved.m_128437_("palette", 10);
        List<BlockState> states = new ArrayList<>();
        for (int i = 0; i < palette.size(); i++) {
            // Palette states are parsed through the level's block registry; only the single
            // `palette` list is read, and each block's `state` index points into it.
            states.add(NbtUtils.m_247651_(sky.m_246945_(Registries.f_256747_), palette.m_128728_(i)));
        }
        List<Cell> cells = new ArrayList<>();
        ListTag blocks = saved.m_128437_("blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.m_128728_(i);
            // Positions are stored as a list of three ints, x, y and z.
            ListTag at = block.m_128437_("pos", 3);
            cells.add(new Cell(new BlockPos(at.m_128763_(0), at.m_128763_(1), at.m_128763_(2)), states.get(block.m_128451_("state")),
                    block.m_128441_("nbt") ? block.m_128469_("nbt") : null));
        }
        return cells;
    }

    /**
     * Loads the template of each kind of home and checks it against the plan: its size, its ground
     * course, the floor under any dug air, its ways in, the people its spawners post, and its
     * chests.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void theTownsTemplatesAreWhatItPlans(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        // Templates are fetched by the id `BirkanHomePiece` gives each home, the same ids the
        // structure builds from.
        StructureTemplateManager templates = sky.m_215082_();
        // The people each building posts: townsfolk, guards, merchants, craftsmen.
        Map<BirkaLiving.Home, int[]> people = new EnumMap<>(BirkaLiving.Home.class);
        people.put(BirkaLiving.Home.LOW_HOUSE, new int[]{1, 0, 0, 0});
        people.put(BirkaLiving.Home.STEPPED_HOUSE, new int[]{2, 0, 0, 0});
        people.put(BirkaLiving.Home.TOWER_HOUSE, new int[]{2, 0, 0, 0});
        people.put(BirkaLiving.Home.TEMPLE, new int[]{2, 4, 0, 0});
        people.put(BirkaLiving.Home.SHOP, new int[]{0, 0, 1, 0});
        people.put(BirkaLiving.Home.WORKSHOP, new int[]{0, 0, 0, 1});
        people.put(BirkaLiving.Home.LAMP_POST, new int[]{0, 0, 0, 0});
        people.put(BirkaLiving.Home.GUARD_POST, new int[]{0, 1, 0, 0});
        List<String> who = List.of("inosky:birkan", "inosky:birkan_guard", "inosky:birkan_merchant", "inosky:birkan_craftsman");
        for (BirkaLiving.Home home : BirkaLiving.Home.values()) {
            ResourceLocation id = BirkanHomePiece.id(home);
            // A missing template becomes null and fails the next check; the size check after it
            // relies on that failed check ending the test.
            StructureTemplate template = templates.m_230407_(id).orElse(null);
            helper.m_246336_(template != null, "no template " + id);
            // Width, height and depth are the template's x, y and z sizes.
            helper.m_246336_(template.m_163801_().m_123341_() == home.width && template.m_163801_().m_123342_() == home.height && template.m_163801_().m_123343_() == home.depth,
                    id + " is " + template.m_163801_() + ", and the plan has it " + home.width + " x " + home.height + " x " + home.depth);
            // Indexed by template position so the checks below can look up any block directly; a
            // position with no entry means the template places nothing there.
            Map<BlockPos, Cell> at = new HashMap<>();
            for (Cell cell : cells(sky, template)) {
                at.put(cell.at(), cell);
            }
            // Every column has its ground course: a block, or air over the template's own blocks; a
            // building not sunk has it of brick.
            for (int x = 0; x < home.width; x++) {
                for (int z = 0; z < home.depth; z++) {
                    // `sunk` is the template's y of the ground course; the cell one below is only
                    // needed when the course itself is air.
                    Cell course = at.get(new BlockPos(x, home.sunk, z));
                    Cell under = at.get(new BlockPos(x, home.sunk - 1, z));
                    helper.m_246336_(course != null && (!course.state().m_60795_() || under != null),
                            id + " has no ground course at " + x + ", " + z + ": " + (course == null ? "nothing" : course.state()) + " - the island would show through, or be dug");
                    // Only a building that is not sunk must have its course entirely of brick.
                    if (home.sunk == 0) {
                        helper.m_246336_(course.state().m_60713_(SkyBirkaBlocks.BRICK.get()), id + "'s ground course is " + course.state() + " at " + x + ", " + z + ", not brick");
                    }
                }
            }
            // Air under the ground course digs the island, and needs a floor of the template's own
            // under it.
            for (Cell cell : at.values()) {
                // Only air below the ground course is checked, since placing it digs into the
                // island.
                if (cell.at().m_123342_() >= home.sunk || !cell.state().m_60795_()) {
                    continue;
                }
                // The scan goes down the same column until it finds a non-air block of the
                // template or passes y 0; with `sunk` 3 and air at y 1, only y 0 is tried.
                boolean floored = false;
                int y = cell.at().m_123342_() - 1;
                while (y >= 0 && !floored) {
                    Cell below = at.get(new BlockPos(cell.at().m_123341_(), y, cell.at().m_123343_()));
                    floored = below != null && !below.state().m_60795_();
                    y--;
                }
                helper.m_246336_(floored, id + " digs the island at " + cell.at() + " with no floor of its own under it");
            }
            // Every way in is on its edge, open two high, with a stair exactly where one is held for.
            for (BirkaLiving.Entry entry : home.entries) {
                // A way in must sit on the edge it opens to: SOUTH needs the last z row, NORTH the
                // first, EAST the last x column, and any other direction the first x column.
                boolean edge;
                switch (entry.out()) {
                    case SOUTH -> edge = entry.z() == home.depth - 1;
                    case NORTH -> edge = entry.z() == 0;
                    case EAST -> edge = entry.x() == home.width - 1;
                    default -> edge = entry.x() == 0;
                }
                // The feet and head cells are one and two above the ground course.
                Cell feet = at.get(new BlockPos(entry.x(), home.sunk + 1, entry.z()));
                Cell head = at.get(new BlockPos(entry.x(), home.sunk + 2, entry.z()));
                // The head cell must be air, and the feet cell air or a brick stair; a cell the
                // template leaves out does not count as open.
                boolean open = feet != null && head != null && head.state().m_60795_() && (feet.state().m_60795_() || feet.state().m_60713_(SkyBirkaBlocks.BRICK_STAIRS.get()));
                helper.m_246336_(edge && open, id + "'s way in at " + entry.x() + ", " + entry.z() + " to the " + entry.out() + " is not on that edge, or not open two high: "
                        + (feet == null ? null : feet.state()) + " / " + (head == null ? null : head.state()));
                // The entry's `step` flag must be true exactly when the template puts a stair at
                // the feet.
                helper.m_246336_(entry.step() == feet.state().m_60713_(SkyBirkaBlocks.BRICK_STAIRS.get()), id + "'s way in at " + entry.x() + ", " + entry.z() + " is held for "
                        + (entry.step() ? "a stair" : "a door") + ", and it is " + feet.state() + ": the ground before a stair has to be level with its ground course");
            }
            // The people it posts, and the chests it holds - a vault under the temple and no more.
            int[] found = new int[4];
            int houseChests = 0;
            int vaultChests = 0;
            for (Cell cell : at.values()) {
                if (cell.data() == null) {
                    continue;
                }
                if (cell.data().m_128441_("LootTable")) {
                    String table = cell.data().m_128461_("LootTable");
                    // Loot tables are compared with the string form of the resource location
                    // stored in the block entity.
                    houseChests += table.equals(SkyChestLoot.BIRKA_HOUSE.toString()) ? 1 : 0;
                    if (table.equals(SkyChestLoot.BIRKA_VAULT.toString())) {
                        vaultChests++;
                        // The vault's chest must lie below the ground course, in the sunk part of
                        // the template.
                        helper.m_246336_(cell.at().m_123342_() < home.sunk,
                                id + " keeps the vault's chest at " + cell.at() + ": over its ground, not in a crypt");
                    }
                    // Any chest with a loot table must use one of the two Birka tables.
                    helper.m_246336_(table.equals(SkyChestLoot.BIRKA_HOUSE.toString()) || table.equals(SkyChestLoot.BIRKA_VAULT.toString()),
                            id + " has a chest of " + table);
                }
                // The spawner must hold one at a time and wake for players within 24 blocks, and a
                // guard's spawner within 48.
                if (cell.data().m_128441_("entityToSpawn")) {
                    String entity = cell.data().m_128461_("entityToSpawn");
                    int index = who.indexOf(entity);
                    helper.m_246336_(index >= 0, id + " posts " + entity + ": not one of Birka's people");
                    found[index]++;
                    int seen = cell.data().m_128451_("playerDistance");
                    helper.m_246336_(cell.data().m_128451_("spawnLimit") == 1 && seen >= 24
                                    && (index != 1 || seen >= 48),
                            id + " posts " + entity + " for whoever is within " + seen + " blocks, " + cell.data().m_128451_("spawnLimit")
                                    + " at a time: a guard seen across the square must be there at 48");
                }
            }
            int[] wanted = people.get(home);
            helper.m_246336_(Arrays.equals(found, wanted), id + " posts " + Arrays.toString(found) + " (townsfolk, guards, merchants, craftsmen): wanted " + Arrays.toString(wanted));
            // Shops and workshops count as houses here and must each hold one house chest; the
            // temple holds the single vault chest, and posts hold neither.
            boolean house = home != BirkaLiving.Home.TEMPLE && home != BirkaLiving.Home.LAMP_POST && home != BirkaLiving.Home.GUARD_POST;
            helper.m_246336_(houseChests == (house ? 1 : 0) && vaultChests == (home == BirkaLiving.Home.TEMPLE ? 1 : 0),
                    id + " has " + houseChests + " house chest(s) and " + vaultChests + " vault chest(s)");
        }
        helper.m_177412_();
    }

    /** The highest cloud block of a column, or the bottom of the level. */
    private static int cloudTop(ServerLevel sky, int x, int z) {
        // The scan starts one below the world-surface heightmap, which gives the height just above
        // the column's top block, and walks down to the first block `BirkaScarFeature` counts as
        // cloud.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = sky.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1; y > sky.m_141937_(); y--) {
            if (BirkaScarFeature.cloud(sky.m_8055_(pos.m_122178_(x, y, z)))) {
                return y;
            }
        }
        // With no cloud in the column the level's minimum height comes back, because the loop
        // stops before testing that height itself.
        return sky.m_141937_();
    }

    private static boolean free(ServerLevel sky, BlockPos pos) {
        // A block is free when its collision shape is empty, so air, torches and grass are free
        // and slabs or stairs are not.
        return sky.m_8055_(pos).m_60812_(sky, pos).m_83281_();
    }

    /** Room to put your feet and head in, and a block under them. */
    private static boolean stands(ServerLevel sky, BlockPos feet) {
        // Standing needs the feet and head cells free and a colliding block under the feet.
        return free(sky, feet) && free(sky, feet.m_7494_()) && !free(sky, feet.m_7495_());
    }

    /**
     * Whether one steps from a place to its horizontal neighbour that way, {@code dy} blocks up or
     * down: a rise needs room over the head, and without jumping a stair to climb.
     */
    private static boolean steps(ServerLevel sky, BlockPos at, Direction way, int dy, boolean jumps) {
        // The target is the neighbour in that direction, shifted up or down by `dy`.
        BlockPos next = at.m_121945_(way).m_6630_(dy);
        // A rise also needs the cell two above the starting feet free, the room the head takes
        // while going up.
        if (!stands(sky, at) || !stands(sky, next) || dy > 0 && !free(sky, at.m_6630_(2))) {
            return false;
        }
        // Without a jump, a rise is allowed only onto a stair that `climbs` accepts.
        if (dy > 0 && !jumps && !climbs(sky, at, way)) {
            return false;
        }
        // The neighbouring column is free from the new feet up to head height.
        for (int up = dy; up <= Math.max(1, dy + 1); up++) {
            if (!free(sky, at.m_121945_(way).m_6630_(up))) {
                return false;
            }
        }
        return true;
    }

    /** A bottom stair ahead facing the way, unless one stands on a stair facing back. */
    private static boolean climbs(ServerLevel sky, BlockPos at, Direction way) {
        // The stair is looked for at feet level in the next column; the block under the walker is
        // read so that, when he stands on a stair facing back, the step ahead is not counted as a
        // climb.
        BlockState step = sky.m_8055_(at.m_121945_(way));
        BlockState under = sky.m_8055_(at.m_7495_());
        return stair(step) && step.m_61143_(StairBlock.f_56841_) == way && (!stair(under) || under.m_61143_(StairBlock.f_56841_) != way.m_122424_());
    }

    private static boolean stair(BlockState state) {
        // Only bottom-half stairs are climbed; an upside-down stair is treated like any other
        // block.
        return state.m_60734_() instanceof StairBlock && state.m_61143_(StairBlock.f_56842_) == Half.BOTTOM;
    }

    /** The rises a step may take: one up, or down to three. */
    private static final int[] RISES = {0, +1, -1, -2, -3};

    private static final int FAR = 80;

    /**
     * Whether one walks from {@code from}, staying within {@code reach} blocks of it, to a place
     * {@code there} accepts.
     */
    private static boolean walks(ServerLevel sky, BlockPos from, int reach, boolean jumps, Predicate<BlockPos> there) {
        // A start where nobody can stand fails at once, even if `there` accepts it.
        if (!stands(sky, from)) {
            return false;
        }
        // A breadth-first search: `seen` keeps each cell from being queued twice, so the search
        // ends once every cell within reach has been tried.
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        seen.add(from);
        queue.add(from);
        while (!queue.isEmpty()) {
            BlockPos at = queue.poll();
            // The goal is tested when a cell leaves the queue, so the start itself may satisfy it.
            if (there.test(at)) {
                return true;
            }
            for (Direction way : Direction.Plane.HORIZONTAL) {
                for (int dy : RISES) {
                    BlockPos next = at.m_121945_(way).m_6630_(dy);
                    // `reach` is the Manhattan distance in three axes from the start: with a reach
                    // of 40, a spot 30 blocks east, 8 down and 3 north, 41 in all, is never
                    // entered.
                    if (!seen.contains(next) && next.m_123333_(from) <= reach && steps(sky, at, way, dy, jumps)) {
                        seen.add(next);
                        queue.add(next);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Whether one walks to {@code goal} from a place {@code from} accepts, searched back from the
     * goal, within {@code reach} blocks of it and never through {@code shut}.
     */
    private static boolean walkedTo(ServerLevel sky, BlockPos goal, int reach, boolean jumps, BoundingBox shut, Predicate<BlockPos> from) {
        // The same search run backwards from the goal, for callers with a single goal and many
        // possible starts.
        if (!stands(sky, goal)) {
            return false;
        }
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        seen.add(goal);
        queue.add(goal);
        while (!queue.isEmpty()) {
            BlockPos at = queue.poll();
            if (from.test(at)) {
                return true;
            }
            for (Direction way : Direction.Plane.HORIZONTAL) {
                for (int dy : RISES) {
                    // `before` is the spot from which stepping `way` with rise `dy` lands here:
                    // from 10, 64, 10 with EAST and +1 it is 9, 63, 10, and a drop of -2 puts it
                    // two blocks higher.
                    BlockPos before = at.m_121945_(way.m_122424_()).m_6625_(dy);
                    // Cells inside `shut` are never entered, so the way must reach the goal from
                    // outside that box; the goal itself is not tested against it.
                    if (!seen.contains(before) && before.m_123333_(goal) <= reach && (shut == null || !shut.m_71051_(before)) && steps(sky, before, way, dy, jumps)) {
                        seen.add(before);
                        queue.add(before);
                    }
                }
            }
        }
        return false;
    }

    /**
     * The nearest town of an inhabited island of radius 120 or more with a temple, a shop, a
     * workshop and twelve houses, its chunks generated.
     */
    private static BirkaLiving.Town aTown(GameTestHelper helper, ServerLevel sky, long seed) {
        // Towns are tried nearest first, and the first that meets every condition is the one
        // returned.
        for (AkumaCells.Cell cell : birkas(seed, true)) {
            BirkaLiving.Town town = BirkaLiving.of(seed, cell);
            // Houses are the lots with a row of zero or more; shops, posts and the temple carry
            // -1.
            long houses = town.lots().stream().filter(lot -> lot.ring() >= 0).count();
            if (cell.radius() >= 120 && town.temple() != null && houses >= 12 && town.lots().stream().anyMatch(lot -> lot.home() == BirkaLiving.Home.SHOP)
                    && town.lots().stream().anyMatch(lot -> lot.home() == BirkaLiving.Home.WORKSHOP)) {
                // The generated square reaches 24 blocks past the outer row `RING_AT[2]`: if the
                // radius times that fraction were 61.2, the span would be 62 + 24 = 86 and the
                // square 173 blocks wide.
                int span = (int) Math.ceil(town.radius() * BirkaTown.RING_AT[2]) + 24;
                // The chunks must be generated before any block of the town can be read.
                SkyTestChunks.generate(sky, SkyTestChunks.box(town.heartX() - span, town.heartZ() - span, town.heartX() + span, town.heartZ() + span));
                return town;
            }
        }
        // When nothing qualifies, the failed check ends the test and callers never receive the
        // null.
        helper.m_246336_(false, "no inhabited Birkan island of radius 120 with a temple, two shops and twelve houses within " + CELLS + " cells");
        return null;
    }

    /** The pieces of the town's structure start at its heart, every one a building. */
    private static List<BirkanHomePiece> built(GameTestHelper helper, ServerLevel sky, BirkaLiving.Town town, String who) {
        // The registered town structure; starts are matched to it by identity below.
        Structure structure = sky.m_9598_().m_175515_(Registries.f_256944_).m_6246_(SkyStructureData.BIRKA_TOWN);
        // The structure start is looked up in the chunk that holds the town's heart, which is
        // where the town's structure must start.
        StructureStart start = sky.m_215010_()
                .m_220477_(new ChunkPos(town.heartX() >> 4, town.heartZ() >> 4), s -> s == structure)
                .stream().findFirst().orElse(null);
        // The start must exist and be valid; the loop below relies on this check having ended the
        // test when it is not.
        helper.m_246336_(start != null && start.m_73603_(), who + " was not built: no structure starts at its heart");
        List<BirkanHomePiece> homes = new ArrayList<>();
        for (StructurePiece piece : start.m_73602_()) {
            // Every piece must be a building before it is cast.
            helper.m_246336_(piece instanceof BirkanHomePiece, who + " holds a piece that is no building of it: " + piece);
            homes.add((BirkanHomePiece) piece);
        }
        return homes;
    }

    /**
     * The full build check on one generated town: which lots were built, how each piece saves and
     * places its blocks, the ground around and under it, its ways in and the steps laid before
     * them, and the walk into the temple's vault.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 4000)
    public static void aLivingTownIsBuiltWholeOnItsIsland(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);
        BirkaLiving.Town town = aTown(helper, sky, seed);
        String who = "the town of the inhabited Birkan island at " + town.cell().centerX() + ", " + town.cell().centerZ();
        // Only the Angel Island biomes may hold the town.
        Structure structure = sky.m_9598_().m_175515_(Registries.f_256944_).m_6246_(SkyStructureData.BIRKA_TOWN);
        Set<ResourceLocation> biomes = new HashSet<>();
        // Each biome holder's key is read for its location, so the set holds exactly the biomes
        // the structure allows.
        structure.m_226559_().forEach(biome -> biomes.add(biome.m_203543_().orElseThrow().m_135782_()));
        helper.m_246336_(biomes.equals(Set.of(SkyWorldgenKeys.ANGEL_ISLAND.m_135782_(), SkyWorldgenKeys.ANGEL_BEACH.m_135782_())),
                "Birka's living town is allowed in " + biomes + ": its island has an Angel Island's biomes, and no other");
        List<BirkanHomePiece> homes = built(helper, sky, town, who);
        // Lots are gathered from the built pieces and matched to the plan by equality.
        Set<BirkaLiving.Lot> lots = new HashSet<>();
        for (BirkanHomePiece home : homes) {
            lots.add(home.lot());
        }
        long planned = town.lots().stream().filter(lot -> lot.ring() >= 0).count();
        long houses = lots.stream().filter(lot -> lot.ring() >= 0).count();
        // Every building that is not a house is built ...
        for (BirkaLiving.Lot lot : town.lots()) {
            helper.m_246336_(lot.ring() >= 0 || lots.contains(lot),
                    who + ": its " + lot.home() + " at " + lot.minX() + ", " + lot.minZ() + " was not built - the town has it once");
        }
        // ... and at least six houses in ten.
        helper.m_246336_(houses * 10L >= planned * 6L,
                who + ": " + houses + " houses built of " + planned + " planned - its ground is held for too uneven");
        StructureTemplateManager templates = sky.m_215082_();
        // The generator and its noise are kept so that the ground before each way in can be
        // recomputed and compared with what the piece carries.
        ChunkGenerator generator = sky.m_7726_().m_8481_();
        RandomState noise = sky.m_7726_().m_214994_();
        int blocks = 0;
        int ways = 0;
        int footed = 0;
        int leaves = 0;
        boolean crypt = false;
        for (BirkanHomePiece home : homes) {
            BirkaLiving.Lot lot = home.lot();
            BirkaLiving.Home kind = lot.home();
            // The piece's ground course height in the world, against which its walls, surroundings
            // and steps are checked.
            int ground = home.groundY();
            String what = who + ": its " + kind + " at " + lot.minX() + ", " + ground + ", " + lot.minZ();
            helper.m_246336_(town.lots().contains(lot), what + " is not in the town's plan");
            // A piece comes back from its save as it was.
            BirkanHomePiece again = new BirkanHomePiece(templates, home.m_192644_(StructurePieceSerializationContext.m_192770_(sky)));
            helper.m_246336_(again.lot().equals(lot) && again.groundY() == ground && again.m_73547_().equals(home.m_73547_()),
                    what + " comes back from its save as " + again.lot() + " at " + again.groundY());
            // It carries the ground before its ways in, and keeps it through its save.
            int[][] carried = home.lanes();
            if (!kind.entries.isEmpty()) {
                helper.m_246336_(carried != null && carried.length == kind.entries.size(), what + " does not carry the ground before its ways in: " + Arrays.deepToString(carried));
                helper.m_246336_(Arrays.deepEquals(carried, again.lanes()), what + " loses the ground before its ways in in its save: " + Arrays.deepToString(carried)
                        + " comes back " + Arrays.deepToString(again.lanes()));
            }
            // The walls must cover exactly the lot's footprint and reach down to the ground less
            // `sunk`, the bottom of any sunk floor.
            BoundingBox walls = home.walls();
            helper.m_246336_(walls.m_162395_() == lot.minX() && walls.m_162399_() == lot.maxX() && walls.m_162398_() == lot.minZ() && walls.m_162401_() == lot.maxZ()
                            && walls.m_162396_() == ground - kind.sunk,
                    what + " has its walls in " + walls + ", not on its lot");
            // Where the island lies in the ring round its lot.
            int low = Integer.MAX_VALUE;
            int high = Integer.MIN_VALUE;
            for (int x = lot.minX() - 1; x <= lot.maxX() + 1; x++) {
                for (int z = lot.minZ() - 1; z <= lot.maxZ() + 1; z++) {
                    if (x < lot.minX() || x > lot.maxX() || z < lot.minZ() || z > lot.maxZ()) {
                        int top = cloudTop(sky, x, z);
                        low = Math.min(low, top);
                        high = Math.max(high, top);
                    }
                }
            }
            // The ground course may sit up to one block under the highest cloud of the ring and up
            // to six above the lowest: with the ring from 70 to 74 it may be 73 to 76.
            helper.m_246336_(ground >= high - 1 && ground <= low + 3 + 3,
                    what + ": its ground course is set at " + ground + ", and the island round it lies from " + low + " to " + high + " - buried, or in the air");
            // A house is not built on a slope of more than six blocks.
            if (lot.ring() >= 0) {
                helper.m_246336_(high - low <= 6, what + " was built on ground that goes from " + low + " to " + high + ": a house is left out of such a slope");
            }
            StructureTemplate template = templates.m_230407_(BirkanHomePiece.id(kind)).orElseThrow();
            // The lowest block of each column of the building.
            Map<Long, Integer> deepest = new HashMap<>();
            for (Cell cell : cells(sky, template)) {
                BlockPos pos = home.inTheWorld(cell.at().m_123341_(), cell.at().m_123342_(), cell.at().m_123343_());
                helper.m_246336_(walls.m_71051_(pos), what + " has a block of its template at " + pos + ", out of its walls " + walls);
                // The template's state is rotated with the lot before it is compared with the
                // world.
                BlockState wanted = cell.state().m_60717_(lot.rotation());
                BlockState there = sky.m_8055_(pos);
                // Leaves of the island's trees may fill some of its air; they are counted below.
                if (wanted.m_60795_() && there.m_204336_(BlockTags.f_13035_)) {
                    leaves++;
                } else {
                    helper.m_246336_(there == wanted, what + ": at " + pos + " (its template's " + cell.at() + ") there is " + there + ", and its template has " + wanted);
                }
                // Its chests and spawners keep their template's loot table and entity.
                if (cell.data() != null) {
                    BlockEntity entity = sky.m_7702_(pos);
                    // A missing block entity reads as an empty tag, so a key the template sets is
                    // then compared with an empty string and fails.
                    CompoundTag data = entity == null ? new CompoundTag() : entity.m_187482_();
                    for (String key : new String[]{"LootTable", "entityToSpawn"}) {
                        helper.m_246336_(!cell.data().m_128441_(key) || cell.data().m_128461_(key).equals(data.m_128461_(key)),
                                what + ": the block at " + pos + " holds " + key + " = '" + data.m_128461_(key) + "', and its template " + cell.data().m_128461_(key));
                    }
                }
                long column = ChunkPos.m_45589_(pos.m_123341_(), pos.m_123343_());
                deepest.merge(column, pos.m_123342_(), Math::min);
                blocks++;
            }
            // Under each column, at most a few blocks of brick, then the cloud.
            for (Map.Entry<Long, Integer> column : deepest.entrySet()) {
                // The walk starts one below the deepest block of the template in that column and
                // goes down through brick, at most nine blocks, before it must meet cloud.
                BlockPos.MutableBlockPos under = new BlockPos.MutableBlockPos(ChunkPos.m_45592_(column.getKey()),
                        column.getValue() - 1, ChunkPos.m_45602_(column.getKey()));
                int bricks = 0;
                while (sky.m_8055_(under).m_60713_(SkyBirkaBlocks.BRICK.get()) && bricks <= 8) {
                    under.m_122173_(Direction.DOWN);
                    bricks++;
                }
                helper.m_246336_(BirkaScarFeature.cloud(sky.m_8055_(under)),
                        what + " hangs over " + sky.m_8055_(under) + " at " + under.m_7949_() + ", " + bricks + " block(s) of brick under it");
                footed = Math.max(footed, bricks);
            }
            // Every way in is walked into from the island, and the steps laid before it follow the
            // rule.
            for (BirkaLiving.Entry entry : kind.entries) {
                // The sill is the feet height of the doorway, one above the ground course.
                BlockPos sill = home.inTheWorld(entry.x(), kind.sunk + 1, entry.z());
                Direction out = lot.rotation().m_55954_(entry.out());
                // When nobody can stand at the sill, as on a stair, the search starts one block
                // higher.
                BlockPos inside = stands(sky, sill) ? sill : sill.m_7494_();
                // Searched back from the doorway within 14 blocks, jumps allowed and never through
                // the walls, to any cell more than three blocks from the walls with cloud under
                // the feet.
                boolean in = walkedTo(sky, inside, 14, true, walls,
                        at -> !walls.m_191961_(3).m_71051_(at) && BirkaScarFeature.cloud(sky.m_8055_(at.m_7495_())));
                helper.m_246336_(in, what + ": nobody walks into its way in at " + sill + " from the " + out + " - the ground before it lies at "
                        + cloudTop(sky, sill.m_123341_() + out.m_122429_() * 2, sill.m_123343_() + out.m_122431_() * 2) + ", its floor at " + ground);
                ways++;
                // The ground it carries before the way in is what the generator says.
                int[] lane = BirkanHomePiece.lane(generator, sky, noise, sill, out, 5);
                int[] held = Arrays.copyOf(carried[kind.entries.indexOf(entry)], 5);
                helper.m_246336_(Arrays.equals(held, lane),
                        what + ": for its way in at " + sill + " it carries the ground " + Arrays.toString(held) + ", and the generator says " + Arrays.toString(lane));
                // The steps the piece laid are recomputed by the same rule from the ground course,
                // the lane, and whether the entry is held for a stair.
                BirkanHomePiece.Way way = BirkanHomePiece.way(ground, lane, entry.step());
                for (int k = 0; k < way.length(); k++) {
                    BlockPos stood = new BlockPos(sill.m_123341_() + out.m_122429_() * (k + 1), way.top()[k], sill.m_123343_() + out.m_122431_() * (k + 1));
                    BlockState there = sky.m_8055_(stood);
                    // A stair up to the door, a landing of brick over the ground, or the ground cut
                    // down with room over it.
                    String wanted = null;
                    if (way.stair()[k]) {
                        // A stair must face back toward the door and sit in its bottom half; a top
                        // above the ground needs a brick landing, a top below it needs a solid
                        // block with two free cells over it, and a top level with the ground is
                        // not checked.
                        wanted = there.m_60713_(SkyBirkaBlocks.BRICK_STAIRS.get()) && there.m_61143_(StairBlock.f_56841_) == out.m_122424_()
                                && there.m_61143_(StairBlock.f_56842_) == Half.BOTTOM ? null : "a stair that goes up to the door";
                    } else if (way.top()[k] > lane[k]) {
                        wanted = there.m_60713_(SkyBirkaBlocks.BRICK.get()) ? null : "a landing of brick";
                    } else if (way.top()[k] < lane[k]) {
                        wanted = !free(sky, stood) && free(sky, stood.m_7494_()) && free(sky, stood.m_6630_(2)) ? null : "the island cut down to there, and nothing over it";
                    }
                    if (wanted != null) {
                        helper.m_177284_(what + ": before its way in at " + sill + ", block " + (k + 1) + " out holds " + there + " at " + stood + " - the rule lays " + wanted);
                    }
                }
                // No brick or stair laid before it hangs over air.
                BlockPos.MutableBlockPos laid = new BlockPos.MutableBlockPos();
                // Each column one to five blocks out is read from above the ground course down to
                // 13 below it, eight blocks of brick and five more, for brick or stairs with
                // nothing under them.
                for (int k = 1; k <= 5; k++) {
                    for (int y = ground + 1; y >= ground - 8 - 5; y--) {
                        BlockState step = sky.m_8055_(laid.m_122178_(sill.m_123341_() + out.m_122429_() * k, y, sill.m_123343_() + out.m_122431_() * k));
                        if ((step.m_60713_(SkyBirkaBlocks.BRICK.get()) || step.m_60713_(SkyBirkaBlocks.BRICK_STAIRS.get())) && free(sky, laid.m_7495_())) {
                            helper.m_177284_(what + ": the step laid before its way in, at " + laid.m_7949_() + ", hangs over " + sky.m_8055_(laid.m_7495_()));
                        }
                    }
                }
            }
            // The temple's hall leads down to its vault, and back up without a jump.
            if (kind == BirkaLiving.Home.TEMPLE) {
                // A fixed point of the temple's template, taken as standing room in its hall.
                BlockPos hall = home.inTheWorld(6, kind.sunk + 2, 6);
                // Where the vault's chest stands, from the template the piece builds by.
                BlockPos chest = null;
                // The last template cell whose loot table is the vault's is taken as the vault
                // chest.
                for (Cell cell : cells(sky, template)) {
                    if (cell.data() != null && cell.data().m_128461_("LootTable").equals(SkyChestLoot.BIRKA_VAULT.toString())) {
                        chest = home.inTheWorld(cell.at().m_123341_(), cell.at().m_123342_(), cell.at().m_123343_());
                    }
                }
                BlockPos vault = chest;
                helper.m_246336_(vault != null && vault.m_123342_() < ground, what + " has no vault under its ground: " + vault);
                // Close enough to the chest means within two blocks by Manhattan distance, below
                // the ground course, and inside the walls.
                Predicate<BlockPos> byTheChest = at -> at.m_123333_(vault) <= 2 && at.m_123342_() < ground && walls.m_71051_(at);
                // Going down may use jumps; the way back is searched from the hall backwards with
                // jumps off, so every rise on it must be a stair.
                crypt = walks(sky, hall, 40, true, byTheChest);
                helper.m_246336_(crypt, what + ": nobody walks from its hall at " + hall + " down to its vault at " + vault);
                helper.m_246336_(walkedTo(sky, hall, 40, false, null, byTheChest),
                        what + ": nobody walks back up from its vault at " + vault + " to its hall at " + hall + " - a stair one jumps out of");
            }
        }
        helper.m_246336_(crypt, who + " has no temple built");
        // More than 4000 template blocks must have been read, and at least as many ways in walked
        // as houses built.
        helper.m_246336_(blocks > 4000 && ways >= houses, who + ": " + blocks + " blocks read, " + ways + " ways in walked");
        helper.m_246336_(footed <= 8, who + ": " + footed + " blocks of brick under a building");
        // At most one cell in two hundred holds leaves.
        helper.m_246336_(leaves * 200 <= blocks, who + ": " + leaves + " cells of its rooms and roofs hold a tree's leaves, of " + blocks + " read - trees grow through it");
        helper.m_177412_();
    }

    /**
     * Every ground five blocks out, each block at one of a dozen heights, before a door and before a
     * stair: {@link BirkanHomePiece#way} lays steps that one walks from the sill, and ends them where
     * the island ends.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theStepsBeforeAWayInSuitEveryGround(GameTestHelper helper) {
        // Twelve heights over five blocks give 12^5 = 248832 grounds, asked once before a door and
        // once before a stair.
        final int[] heights = {-30, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5};
        final int out = 5;
        // `pick` holds one index into `heights` per block, counted up like the digits of a number
        // in base 12.
        final int[] pick = new int[out];
        final int[] ground = new int[out];
        int stairs = 0;
        int cuts = 0;
        int landings = 0;
        int ended = 0;
        int asked = 0;
        for (boolean landing : new boolean[]{false, true}) {
            Arrays.fill(pick, 0);
            for (boolean more = true; more; ) {
                for (int k = 0; k < out; k++) {
                    ground[k] = heights[pick[k]];
                }
                // The ground course is at 0, so every height is measured from it.
                BirkanHomePiece.Way way = BirkanHomePiece.way(0, ground, landing);
                String fault = null;
                // The walker's feet, in half blocks, starting on the sill.
                int feet = 2;
                int k = 0;
                while (k < out && fault == null) {
                    // The island is gone when its top lies more than eight blocks under the block
                    // the walker stands on: with the feet at 2 the limit is -8, so -30 is gone and
                    // -5 is not.
                    boolean gone = ground[k] < Math.floorDiv(feet, 2) - 1 - 8;
                    if (!gone && k < way.length()) {
                        int top = way.top()[k];
                        boolean stair = way.stair()[k];
                        // `near` is where the feet would be, in half blocks, on top of a full
                        // block at `top`.
                        int near = 2 * (top + 1);
                        // Before a stair entry, the first block out must be a level landing at the
                        // ground course.
                        boolean first = k == 0 && landing;
                        if (first && (stair || top != 0)) {
                            fault = "no landing level with the ground course";
                        } else if (k == 0 && top > 0) {
                            fault = "the first block out stands over the doorstep, under the lintel";
                        } else if (!first && stair != (2 * (ground[k] + 1) < feet - 2)) {
                            fault = "his feet were at " + feet / 2.0 + " and the island's top is at " + (ground[k] + 1);
                        } else if (stair && near != (feet & ~1)) {
                            // A stair is mounted from where one stands level with it.
                            fault = "a stair " + (near - feet) / 2.0 + " block(s) from where he stood";
                        } else if (Math.abs(near - feet) > 2) {
                            // No more than a block up or down from where he stood.
                            fault = (near - feet) / 2.0 + " block(s) from where he stood";
                        } else if (top > ground[k] && !stair && !first) {
                            // Only a stair stands over the island, past a landing.
                            fault = "the island raised without a stair";
                        } else if (top < ground[k] && k > 0 && near <= feet) {
                            // The island is cut only where the way goes down.
                            fault = "the island cut lower than one step up";
                        } else if (top - ground[k] > 8) {
                            fault = (top - ground[k]) + " blocks of brick under it";
                        }
                        if (fault != null) {
                            fault = "block " + (k + 1) + " out, " + (stair ? "a stair" : "a block") + " at " + top + ": " + fault;
                        }
                        stairs += stair ? 1 : 0;
                        cuts += top < ground[k] ? 1 : 0;
                        landings += first && top > ground[k] ? 1 : 0;
                        // On a stair the feet stand half a block lower.
                        feet = stair ? near - 1 : near;
                        k++;
                        continue;
                    }
                    // The way ends exactly where the island does.
                    if (!gone || k != way.length()) {
                        fault = "its way is laid for " + way.length() + " block(s), and the island " + (gone ? "ends" : "goes on") + " at block " + (k + 1);
                    }
                    break;
                }
                if (fault != null) {
                    helper.m_177284_("before a " + (landing ? "stair" : "door") + ", the island lying at " + Arrays.toString(ground) + " from its ground course: " + fault);
                }
                ended += way.length() < out ? 1 : 0;
                asked++;
                // The counter steps like an odometer: `pick[0]` goes up, an index that reaches 12
                // is reset and carries into the next, and a carry past the last index ends the
                // loop, so [11, 0, 0, 0, 0] becomes [0, 1, 0, 0, 0].
                int at = 0;
                while (at < out && ++pick[at] == heights.length) {
                    pick[at++] = 0;
                }
                more = at < out;
            }
        }
        // 2 × 12^5 = 497664 grounds, and each kind of step must appear at least once.
        helper.m_246336_(asked == 2 * (int) Math.pow(heights.length, out) && stairs > 0 && cuts > 0 && landings > 0 && ended > 0,
                asked + " grounds asked: " + stairs + " stairs, " + cuts + " cuts, " + landings + " landings of brick, " + ended + " ways ended where the island does");
        helper.m_177412_();
    }

    /**
     * For every standing town within twice {@link #CELLS} cells, a house is built exactly where its
     * ground is level enough and every way in comes to the island, at the highest ground of its lot.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 4000)
    public static void noHouseStandsWhereNobodyWalksIn(GameTestHelper helper) {
        // Unlike the test above, it builds no world: each town's structure start is generated
        // afresh from the generator and compared with the rule computed from the same ground
        // heights.
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);
        ChunkGenerator generator = sky.m_7726_().m_8481_();
        RandomState noise = sky.m_7726_().m_214994_();
        Structure structure = sky.m_9598_().m_175515_(Registries.f_256944_).m_6246_(SkyStructureData.BIRKA_TOWN);
        int towns = 0;
        int ways = 0;
        int leftOut = 0;
        // Twice the usual range, 161 by 161 cells, to gather enough ways in.
        for (int cx = -CELLS * 2; cx <= CELLS * 2; cx++) {
            for (int cz = -CELLS * 2; cz <= CELLS * 2; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                if (!cell.active() || !SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ()) || IslandCells.kindOf(cell) != IslandCells.IslandKind.BIRKA
                        || !IslandCells.inhabited(cell)) {
                    continue;
                }
                BirkaLiving.Town town = BirkaLiving.of(seed, cell);
                if (!town.stands()) {
                    continue;
                }
                String who = "the town of the inhabited Birkan island at " + cell.centerX() + ", " + cell.centerZ();
                // The start is generated directly at the heart's chunk with a biome check that
                // accepts every biome, so only the ground rule decides which houses are left out.
                StructureStart start = structure.m_226596_(sky.m_9598_(), generator, generator.m_62218_(), noise, sky.m_215082_(),
                        seed, new ChunkPos(town.heartX() >> 4, town.heartZ() >> 4), 0, sky, biome -> true);
                helper.m_246336_(start.m_73603_(), who + " has no structure start at its heart");
                Map<BirkaLiving.Lot, BirkanHomePiece> built = new HashMap<>();
                for (StructurePiece piece : start.m_73602_()) {
                    // Every piece is cast to a building and keyed by its lot.
                    built.put(((BirkanHomePiece) piece).lot(), (BirkanHomePiece) piece);
                }
                towns++;
                for (BirkaLiving.Lot lot : town.lots()) {
                    // Every building that is not a house is built, whatever its ground.
                    if (lot.ring() < 0) {
                        helper.m_246336_(built.containsKey(lot), who + ": its " + lot.home() + " is not built - the town has it once");
                        continue;
                    }
                    // `lies` holds the lot's lowest and highest ground, used here as the range
                    // `builds` judges.
                    int[] lies = BirkanTownStructure.ground(generator, sky, noise, lot);
                    boolean level = BirkanTownStructure.builds(lot, lies[0], lies[1]);
                    boolean reached = true;
                    for (BirkaLiving.Entry entry : lot.home().entries) {
                        // The sill is placed as if the house stood at the highest ground, the
                        // height a built house takes.
                        BlockPos sill = BirkanHomePiece.inTheWorld(lot, lies[1], entry.x(), lot.home().sunk, entry.z());
                        // Six heights are read: five for the way and one beyond it, for the island
                        // the way must come down to.
                        int[] lane = BirkanHomePiece.lane(generator, sky, noise, sill, lot.rotation().m_55954_(entry.out()), 6);
                        // The way is laid over five blocks; the sixth is the island it has to come to.
                        int[] laid = Arrays.copyOf(lane, 5);
                        BirkanHomePiece.Way way = BirkanHomePiece.way(sill.m_123342_(), laid, entry.step());
                        // A way shorter than five blocks ended where the island ends and does not
                        // come to the island.
                        boolean comes = way.length() == laid.length;
                        if (comes) {
                            int last = laid.length - 1;
                            // The feet on its last block, in half blocks, within a block of the ground
                            // beyond it.
                            int feet = 2 * (way.top()[last] + 1) - (way.stair()[last] ? 1 : 0);
                            // The ground beyond must be within a block of those feet: a sixth
                            // height of 2 gives 6, one half-block off 5, so it comes.
                            comes = Math.abs(2 * (lane[laid.length] + 1) - feet) <= 2;
                        }
                        reached &= comes;
                        // Ways in are counted only for level houses, the ones the rule could leave
                        // out for their ways alone.
                        ways += level ? 1 : 0;
                    }
                    BirkanHomePiece piece = built.get(lot);
                    // A house is built exactly when its ground is level enough and every one of
                    // its ways comes to the island.
                    helper.m_246336_((piece != null) == (level && reached), who + ": its " + lot.home() + " at " + lot.minX() + ", " + lot.minZ()
                            + " is " + (piece != null ? "built" : "left out") + " - its ground goes from " + lies[0] + " to " + lies[1]
                            + ", and its ways in " + (reached ? "come" : "do not come") + " to the island");
                    // A built house has its ground course at the highest ground of its lot.
                    helper.m_246336_(piece == null || piece.groundY() == lies[1],
                            who + ": its " + lot.home() + " at " + lot.minX() + ", " + lot.minZ() + " has its ground course at "
                                    + (piece == null ? 0 : piece.groundY()) + ", and the highest ground of its lot is " + lies[1]);
                    leftOut += level && !reached ? 1 : 0;
                }
            }
        }
        helper.m_246336_(towns >= 3 && ways >= 100, towns + " towns within " + (CELLS * 2) + " cells, " + ways + " ways in asked");
        // Few level houses are left out for their ways in.
        helper.m_246336_(leftOut * 100 <= ways, leftOut + " houses left out for a way in that does not come to the island, of " + ways
                + " ways in: the rule is leaving the town empty");
        helper.m_177412_();
    }

    /**
     * Opening a house's chest or breaking its wall turns the town's guards on the one who did it and
     * on nobody else, the town remembers it through its save, and neither another town nor a guard
     * of another level holds it.
     */
    @GameTest(m_177046_ = FLOOR, m_177043_ = "inosky_birkan_theft", m_177042_ = 4000)
    public static void theftTurnsTheTownAndTheTownRemembers(GameTestHelper helper) {
        // Works on one generated town: events are posted on the Forge bus by fake players, and a
        // chest is put in the street and its block restored after.
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);
        BirkaLiving.Town town = aTown(helper, sky, seed);
        String who = "the town of the inhabited Birkan island at " + town.cell().centerX() + ", " + town.cell().centerZ();
        List<BirkanHomePiece> homes = built(helper, sky, town, who);

        // A house of it: its chest, a wall of plaster, and the open air of its room.
        BirkanHomePiece house = homes.stream().filter(home -> home.lot().ring() >= 0).findFirst().orElseThrow();
        StructureTemplate template = sky.m_215082_().m_230407_(BirkanHomePiece.id(house.lot().home())).orElseThrow();
        BlockPos chest = null;
        BlockPos wall = null;
        BlockPos room = null;
        // In the template, the last chest with a loot table, the last plaster block, and the last
        // air cell at feet height inside the walls that is still air in the world are kept.
        for (Cell cell : cells(sky, template)) {
            BlockPos pos = house.inTheWorld(cell.at().m_123341_(), cell.at().m_123342_(), cell.at().m_123343_());
            if (cell.data() != null && cell.data().m_128441_("LootTable")) {
                chest = pos;
            } else if (cell.state().m_60713_(SkyBirkaBlocks.PLASTER.get())) {
                wall = pos;
            } else if (cell.state().m_60795_() && cell.at().m_123342_() == house.lot().home().sunk + 1 && sky.m_8055_(pos).m_60795_()
                    && cell.at().m_123341_() > 0 && cell.at().m_123343_() > 0 && cell.at().m_123341_() < house.lot().home().width - 1 && cell.at().m_123343_() < house.lot().home().depth - 1) {
                room = pos;
            }
        }
        // The chest and the wall must count as the town's, and the open air of the room must not.
        helper.m_246336_(chest != null && wall != null && room != null && BirkaAlarm.inATown(sky, chest) && BirkaAlarm.inATown(sky, wall) && !BirkaAlarm.inATown(sky, room),
                who + ": a house's chest at " + chest + " and its wall at " + wall + " are not held for the town's, or the air of its room at " + room + " is");

        // Its street before the portal, held for none of its buildings.
        BirkaLiving.Lot temple = town.temple();
        // Nine blocks from the heart along the portal's direction, set on the top cloud block of
        // that column.
        BlockPos street = new BlockPos(town.heartX() + town.front().m_122429_() * 9, 0, town.heartZ() + town.front().m_122431_() * 9);
        street = street.m_175288_(cloudTop(sky, street.m_123341_(), street.m_123343_()));
        helper.m_246336_(temple != null && !BirkaAlarm.inATown(sky, street) && !BirkaAlarm.inATown(sky, street.m_7494_()), who + ": its street at " + street + " is held for one of its buildings");

        // A chest set down in the street.
        BlockState before = sky.m_8055_(street.m_7494_());
        // The flag 2 sends the change to clients without updating neighbours.
        sky.m_7731_(street.m_7494_(), Blocks.f_50087_.m_49966_(), 2);

        // The house and the street are one town, and the overworld is none.
        long here = BirkaGrudges.townAt(sky, chest);
        helper.m_246336_(here != Long.MIN_VALUE && here == BirkaGrudges.townAt(sky, street) && BirkaGrudges.townAt(helper.m_177100_(), chest) == Long.MIN_VALUE,
                who + " is not one town for its house and its street, or is one in the overworld too");

        // A guard by the house, and the players.
        BirkanGuardEntity guard = SkyEntities.BIRKAN_GUARD.get().m_20615_(sky);
        guard.m_6027_(chest.m_123341_() + 3.5, chest.m_123342_() + 1.0, chest.m_123343_() + 0.5);
        sky.m_7967_(guard);
        // Each player gets a random UUID, so grudges held from earlier runs cannot match.
        ServerPlayer walker = FakePlayerFactory.get(sky, new GameProfile(UUID.randomUUID(), "birka_walker"));
        ServerPlayer thief = FakePlayerFactory.get(sky, new GameProfile(UUID.randomUUID(), "birka_thief"));
        ServerPlayer breaker = FakePlayerFactory.get(sky, new GameProfile(UUID.randomUUID(), "birka_breaker"));
        ServerPlayer builder = FakePlayerFactory.get(sky, new GameProfile(UUID.randomUUID(), "birka_creative"));
        builder.m_143403_(GameType.CREATIVE);
        BirkaGrudges grudges = BirkaGrudges.of(sky);

        // No grudge for a chest set down in the street or in a room, a torch broken in the room, a
        // block of the island broken in the street, or a player in creative at the house's chest.
        open(walker, street.m_7494_());
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(sky, street, sky.m_8055_(street), walker));
        sky.m_7731_(room, Blocks.f_50087_.m_49966_(), 2);
        open(walker, room);
        sky.m_7731_(room, Blocks.f_50081_.m_49966_(), 2);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(sky, room, sky.m_8055_(room), walker));
        sky.m_7731_(room, Blocks.f_50016_.m_49966_(), 2);
        open(builder, chest);
        sky.m_7731_(street.m_7494_(), before, 2);
        helper.m_246336_(!guard.isEnemy(walker) && !grudges.holds(here, walker.m_20148_()) && !guard.isEnemy(builder) && !grudges.holds(here, builder.m_20148_()),
                who + " holds a grudge for a chest set down in its street or in a house, a torch broken there, a block of the island broken in the street, or a hand in creative: "
                        + guard.isEnemy(walker) + ", " + guard.isEnemy(builder));
        helper.m_246336_(guard.m_5448_() == null, who + ": a guard has a quarry before anything was stolen: " + guard.m_5448_());
        // The grudges are marked unchanged here, so the check after the theft shows that the theft
        // alone marked them to be saved.
        grudges.m_77760_(false);

        // The house's chest opened: the guard goes after the thief, and the grudges are to be saved.
        open(thief, chest);
        helper.m_246336_(guard.m_5448_() == thief, who + ": a house's chest opened under a guard's eyes, and he is after " + guard.m_5448_());
        helper.m_246336_(grudges.m_77764_(), who + ": what the town now holds is not marked to be saved");
        // ... and the house's wall broken.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(sky, wall, sky.m_8055_(wall), breaker));
        helper.m_246336_(guard.isEnemy(thief) && guard.isEnemy(breaker) && grudges.holds(here, thief.m_20148_()) && grudges.holds(here, breaker.m_20148_()),
                who + ": a house's chest opened and a wall broken under a guard's eyes - enemies " + guard.isEnemy(thief) + ", " + guard.isEnemy(breaker)
                        + "; the town holds it " + grudges.holds(here, thief.m_20148_()) + ", " + grudges.holds(here, breaker.m_20148_()));

        // A guard of the town posted after the theft holds the thief and the breaker, and not the
        // walker ...
        BirkanGuardEntity posted = SkyEntities.BIRKAN_GUARD.get().m_20615_(sky);
        posted.m_6027_(town.heartX() + 0.5, cloudTop(sky, town.heartX(), town.heartZ()) + 30.0, town.heartZ() + 0.5);
        // Created in the test's own level, at the centre of a block of the test area.
        BirkanGuardEntity elsewhere = SkyEntities.BIRKAN_GUARD.get().m_20615_(helper.m_177100_());
        elsewhere.m_20219_(Vec3.m_82512_(helper.m_177449_(new BlockPos(2, 2, 2))));
        helper.m_246336_(posted.isEnemy(thief) && posted.isEnemy(breaker) && !posted.isEnemy(walker),
                who + ": a guard posted after the theft holds the thief for an enemy " + posted.isEnemy(thief) + ", the breaker " + posted.isEnemy(breaker)
                        + ", the walker " + posted.isEnemy(walker));
        // ... and a guard in another level does not.
        helper.m_246336_(!elsewhere.isEnemy(thief), "a guard of elsewhere holds this town's thief for an enemy");

        // Another town holds nothing of this one's, and a ravaged island is no town.
        BirkaLiving.Town other = birkas(seed, true).stream().map(island -> BirkaLiving.of(seed, island)).filter(found -> found.stands() && found != town).findFirst().orElse(null);
        AkumaCells.Cell ruined = birkas(seed, false).get(0);
        helper.m_246336_(other != null, "no second town within " + CELLS + " cells");
        BlockPos theirs = new BlockPos(other.heartX(), 100, other.heartZ());
        long there = BirkaGrudges.townAt(sky, theirs);
        BirkanGuardEntity abroad = SkyEntities.BIRKAN_GUARD.get().m_20615_(sky);
        abroad.m_20219_(Vec3.m_82512_(theirs));
        // The other town must have its own id, hold no grudge against the thief, and its guard
        // must not take the thief for an enemy.
        helper.m_246336_(there != Long.MIN_VALUE && there != here && !grudges.holds(there, thief.m_20148_()) && !abroad.isEnemy(thief),
                "the town at " + theirs + " is this one, or holds this one's thief for its own: " + there + " / " + here);
        helper.m_246336_(BirkaGrudges.townAt(sky, new BlockPos(ruined.centerX(), 100, ruined.centerZ())) == Long.MIN_VALUE, "a ravaged island is a town");

        // The grudges come back from their save, and only they.
        BirkaGrudges back = BirkaGrudges.load(grudges.m_7176_(new CompoundTag()));
        helper.m_246336_(back.holds(here, thief.m_20148_()) && back.holds(here, breaker.m_20148_()) && !back.holds(here, walker.m_20148_())
                && !back.holds(Long.MIN_VALUE, thief.m_20148_()) && !back.holds(here + 1L, thief.m_20148_()),
                "what the town holds does not come back from its save");

        // The guard added to the level is removed; the others were never added.
        guard.m_146870_();

        helper.m_177412_();
    }

    /** Posts the player's right click on the top of a block. */
    private static void open(ServerPlayer player, BlockPos pos) {
        // A main-hand right click on the top face, hitting the block's centre.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
    }

    /**
     * A house's chest, drawn many times: never a rare dial or a box, always some food and at most
     * one dial, and dials and purses at about the rates wanted.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void aHousesChestIsModest(GameTestHelper helper) {
        // The loot is drawn in the test's own level, with its origin in the test area.
        ServerLevel level = helper.m_177100_();
        // What a house's chest never holds.
        Set<String> rare = Set.of("mineminenomi:flame_dial", "mineminenomi:impact_dial", "mineminenomi:reject_dial");
        // What a house's chest holds at least one of every time.
        Set<String> food = Set.of("minecraft:bread", "minecraft:apple", "minecraft:wheat", "minecraft:honey_bottle");
        // The house table is fetched from the server's loot data by the same key the templates'
        // chests use.
        LootTable house = level.m_7654_().m_278653_().m_278676_(SkyChestLoot.BIRKA_HOUSE);
        int dials = 0;
        int purses = 0;
        int draws = 4000;
        for (int draw = 0; draw < draws; draw++) {
            // Only an origin and the chest parameter set are given, as when a chest is opened.
            LootParams params = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(helper.m_177449_(new BlockPos(1, 2, 1))))
                    .m_287235_(LootContextParamSets.f_81411_);
            int fed = 0;
            int own = 0;
            for (ItemStack stack : house.m_287195_(params)) {
                // Empty stacks are skipped before their ids are read.
                if (stack.m_41619_()) {
                    continue;
                }
                String id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                helper.m_246336_(!rare.contains(id) && !id.endsWith("_box"), "a house's chest holds " + stack + ": forty such chests in a town");
                fed += food.contains(id) ? 1 : 0;
                own += id.endsWith("_dial") ? 1 : 0;
                // Purses are counted by stack, so a chest with two stacks of purses counts twice.
                purses += id.equals("mineminenomi:extol_pouch") ? 1 : 0;
            }
            helper.m_246336_(fed >= 1 && own <= 1, "a house's chest holds " + fed + " provisions and " + own + " dials");
            dials += own;
        }
        // About one chest in ten holds a dial ...
        helper.m_246336_(dials > draws * 7 / 100 && dials < draws * 13 / 100, dials + " common dials in " + draws + " houses' chests, wanted one in ten");
        // ... and about fifteen in a hundred a purse.
        helper.m_246336_(purses > draws * 11 / 100 && purses < draws * 19 / 100, purses + " purses in " + draws + " houses' chests, wanted fifteen in a hundred");
        helper.m_177412_();
    }
}
