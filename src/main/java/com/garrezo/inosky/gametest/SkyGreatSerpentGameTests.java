/*
 * Game tests for the great serpent in the Skypiea dimension. The first two read the seeded island
 * grid: one checks how often Upper Yards hold a serpent lair and where the lair is placed, and the
 * other generates the nearest lair and inspects its pit, chest and resting serpent. The rest spawn
 * a serpent with its AI off in the empty template and drive it by hand through scheduled
 * callbacks. They check its jointed body, the swallowing, holding and spitting out of a fake
 * survival player, letting a logged-out player out, and its loot. Each callback asserts, succeeds,
 * and discards the entities the test made.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.entities.GreatSerpentEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.structures.SerpentLairPiece;
import com.garrezo.inosky.worldgen.ClearOfGiantJackFilter;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * With prefixing turned off, every test looks up its template by the bare FLOOR name rather than a
 * name prefixed with this class's.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyGreatSerpentGameTests {
    /** The empty template every test runs in. */
    private static final String FLOOR = "empty";
    /**
     * Radius of the scans, in island-grid cells: the lair-share scan covers -40..40 on both axes,
     * 81 by 81 = 6561 cells.
     */
    private static final int FAR = 40;

    /**
     * Only holds static tests, so it is never instantiated.
     */
    private SkyGreatSerpentGameTests() {
    }

    /**
     * World-generation tests look in the Skypiea level taken from the server, not in the test's
     * own level, because that is where the island grid and lairs are generated.
     */
    private static ServerLevel skypiea(final GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    /**
     * Builds a fake player with a fresh random UUID, so that two calls never share a profile. It
     * sets survival mode, moves the player to a position given relative to the test structure,
     * heals it to full health and only then adds it to the test level.
     */
    private static ServerPlayer player(final GameTestHelper helper, final String name, final Vec3 at) {
        final ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(UUID.randomUUID(), name));
        player.m_143403_(GameType.SURVIVAL);
        player.m_20219_(helper.m_177227_(at));
        player.m_21153_(player.m_21233_());
        helper.m_177100_().m_8834_(player);
        return player;
    }

    /**
     * The position is relative to the test structure's origin, as for any spawn through the
     * helper.
     */
    private static GreatSerpentEntity serpent(final GameTestHelper helper, final BlockPos at) {
        final GreatSerpentEntity serpent = helper.m_177176_(SkyEntities.GREAT_SERPENT.get(), at);
        //Without its AI: the tests move and hurt it themselves.
        serpent.m_21557_(true);
        return serpent;
    }

    // ---------------------------------------------------------- placements

    /**
     * Counts the Upper Yards within {@link #FAR} cells and how many of them
     * hold a serpent lair: about one in four. Each lair lies on clear
     * plains, where its structure is placed, with no tree able to grow in
     * its pit.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void aboutOneUpperYardInFourHasASerpentLair(final GameTestHelper helper) {
        // The dimension seed drives both the island grid and the landmark rolls, so the checks
        // below agree with what the world actually generates.
        final ServerLevel sky = skypiea(helper);
        final long seed = sky.m_7328_();

        // The placement of the SERPENT_LAIRS structure set, asked below which chunks it picks for
        // a lair.
        final StructurePlacement placement = sky.m_9598_()
                .m_175515_(Registries.f_256998_)
                .m_123013_(SkyStructureData.SERPENT_LAIRS)
                .f_210004_();
        // The generator's structure state is what the placement needs to decide whether a chunk is
        // chosen.
        final ChunkGeneratorStructureState state =
                sky.m_7726_().m_255415_();

        int yards = 0;
        int lairs = 0;
        for (int cx = -FAR; cx <= FAR; cx++) {
            for (int cz = -FAR; cz <= FAR; cz++) {
                final AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                final UpperYardLandmarks.SerpentLair lair = UpperYardLandmarks.serpentLair(seed, cell);
                // A cell counts as an Upper Yard only if it is active, the ocean filter accepts
                // its centre, and its kind is UPPER_YARD; the share below is taken over these
                // cells alone.
                final boolean yard = cell.active()
                        && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())
                        && IslandCells.kindOf(cell) == IslandCells.IslandKind.UPPER_YARD;

                // serpentLair must return null for every cell that is not an Upper Yard; a single
                // lair elsewhere fails the whole test.
                helper.m_246336_(yard || lair == null,
                        "a serpent lair on an island that is no Upper Yard, cell " + cx + "," + cz);

                if (yard) {
                    yards++;
                    if (lair != null) {
                        lairs++;
                        final String where = "the lair at " + lair.x() + "," + lair.z();

                        // The lair's spot is tested against every other landmark the same cell
                        // rolls (Shandora, the Giant Jack, ruins, camps, altars, the great altar,
                        // steles), so this assertion fails if takesSerpentLair rejects the spot.
                        helper.m_246336_(
                                UpperYardLandmarks.takesSerpentLair(seed, lair.x(), lair.z(),
                                        UpperYardLandmarks.shandoraSpot(seed, cell),
                                        UpperYardLandmarks.giantJackSpot(seed, cell),
                                        UpperYardLandmarks.ruins(seed, cell),
                                        UpperYardLandmarks.camps(seed, cell),
                                        UpperYardLandmarks.altars(seed, cell),
                                        UpperYardLandmarks.greatAltar(seed, cell),
                                        UpperYardLandmarks.steles(seed, cell)),
                                where + " is not on clear plains");

                        //The structure is placed in the lair's chunk, and
                        //not in one three chunks away.
                        helper.m_246336_(
                                placement.m_255071_(state, lair.x() >> 4, lair.z() >> 4),
                                where + " is not where its structure is placed");
                        // Shifting by 4 turns block coordinates into chunk coordinates: a lair at
                        // x=100 is in chunk 6, so chunk 6 must be picked and chunk 9 must not.
                        helper.m_246336_(
                                !placement.m_255071_(state, (lair.x() >> 4) + 3, lair.z() >> 4),
                                where + ": its structure is placed three chunks away too");

                        //And no tree may grow in its pit.
                        helper.m_246336_(
                                ClearOfGiantJackFilter.onAnAltar(seed, cell, lair.x() + 0.5, lair.z() + 0.5)
                                        && ClearOfGiantJackFilter.onAnAltar(seed, cell, lair.x() + 15.5, lair.z() + 0.5),
                                where + ": trees may grow in its pit");
                    }
                }
            }
        }

        // With fewer than 40 Upper Yards the sample is too small to judge the share, so the test
        // fails and says it abstains rather than passing on thin data.
        helper.m_246336_(yards >= 40, "only " + yards + " Upper Yards within " + FAR + " cells - abstaining");
        // For example, 12 lairs over 48 yards gives 0.25, inside the open band 0.12 to 0.32; 16
        // over 48 gives 0.33 and fails.
        final double share = (double) lairs / yards;
        helper.m_246336_(share > 0.12 && share < 0.32,
                lairs + " serpent lairs for " + yards + " Upper Yards: "
                        + String.format("%.2f", share) + ", not about one in four");

        // Success is only reached once every assertion above has held, since a failed assertion
        // throws.
        helper.m_177412_();
    }

    // ----------------------------------------------------------- the pit

    /**
     * The nearest lair is dug as a single structure piece: an open pit with
     * grass on its rim, no tree in it, one chest with the lair's loot, and
     * its serpent resting at home in the middle of it.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 2400)
    public static void theLairIsDugWithItsSerpentAndItsTreasure(final GameTestHelper helper) {
        final ServerLevel sky = skypiea(helper);
        final long seed = sky.m_7328_();
        // Searches rings 0 to 39 outward from cell 0,0, so the lair found is among the nearest;
        // each loop also stops as soon as one is found.
        UpperYardLandmarks.SerpentLair found = null;
        for (int ring = 0; ring < FAR && found == null; ring++) {
            for (int cx = -ring; cx <= ring && found == null; cx++) {
                for (int cz = -ring; cz <= ring && found == null; cz++) {
                    // Skips the cells inside the square, visiting only those whose larger
                    // coordinate distance from the origin is exactly the ring: ring 2 visits 16
                    // cells.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) {
                        continue;
                    }
                    found = UpperYardLandmarks.serpentLair(seed, IslandCells.grid().cell(seed, cx, cz));
                }
            }
        }
        // A failed assertion throws, so past this line found is not null.
        helper.m_246336_(found != null, "no serpent lair within " + FAR + " cells - abstaining");
        final UpperYardLandmarks.SerpentLair lair = found;

        // Loading the 3 by 3 chunks around the lair's chunk generates them, so the lair's
        // structure start and its pit exist before they are read.
        final ChunkPos middle = new ChunkPos(lair.x() >> 4, lair.z() >> 4);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                sky.m_6325_(middle.f_45578_ + dx, middle.f_45579_ + dz);
            }
        }
        // The registered SERPENT_LAIR structure, matched by identity against the starts in the
        // lair's chunk.
        final Structure structure = sky.m_9598_()
                .m_175515_(Registries.f_256944_)
                .m_6246_(SkyStructureData.SERPENT_LAIR);
        // Exactly one start of that structure must reference the middle chunk, and it must consist
        // of a single SerpentLairPiece; the cast on the next lines relies on this.
        final List<StructureStart> starts = sky.m_215010_()
                .m_220477_(middle, s -> s == structure);
        helper.m_246336_(starts.size() == 1 && starts.get(0).m_73602_().size() == 1
                        && starts.get(0).m_73602_().get(0) instanceof SerpentLairPiece,
                "the lair at " + lair.x() + "," + lair.z() + " has " + starts.size() + " structure starts");

        final SerpentLairPiece piece = (SerpentLairPiece) starts.get(0).m_73602_().get(0);
        final BoundingBox box = piece.m_73547_();
        // The post is the pit's bottom: air there and four blocks up, with a solid block below it.
        final BlockPos post = piece.post();

        helper.m_246336_(sky.m_8055_(post).m_60795_()
                        && sky.m_8055_(post.m_6630_(4)).m_60795_()
                        && !sky.m_8055_(post.m_7495_()).m_60795_(),
                "the bottom of the pit at " + post.m_123344_() + " is not a floor under open air");

        //The rim, checked at the middle of one side of the pit, is grass.
        final int rim = box.m_162396_() + 7;
        helper.m_246336_(sky.m_8055_(new BlockPos(lair.x(), rim, box.m_162398_())).m_60713_(Blocks.f_50440_),
                "the pit's rim is not grass at the middle of its side, level " + rim);

        //No tree near the lair's middle below its rim, and exactly one
        //chest holding the lair's loot table.
        int chests = 0;
        // Walks every block of the piece's box, extended ten blocks above its top, so a tree crown
        // growing over the pit is also caught.
        for (final BlockPos pos : BlockPos.m_121976_(
                box.m_162395_(), box.m_162396_(), box.m_162398_(), box.m_162399_(), box.m_162400_() + 10, box.m_162401_())) {
            // A position fails only if it is a block in the checked tag, within 18 blocks
            // horizontally of the lair's middle and no more than 4 blocks over the rim; the
            // message reports those distances.
            helper.m_246336_(
                    Math.hypot(pos.m_123341_() - lair.x(), pos.m_123343_() - lair.z()) > 18.0
                            || pos.m_123342_() > rim + 4
                            || !sky.m_8055_(pos).m_204336_(BlockTags.f_13106_),
                    "a tree grows in the lair, at " + pos.m_123344_() + ": "
                            + String.format("%.1f", Math.hypot(pos.m_123341_() - lair.x(), pos.m_123343_() - lair.z()))
                            + " from its middle, " + (pos.m_123342_() - rim) + " over its rim, "
                            + sky.m_8055_(pos).m_60734_());

            // Counts chest block entities in the same walk; each must name the lair's loot table,
            // and only one is allowed in total.
            if (sky.m_7702_(pos) instanceof ChestBlockEntity chest) {
                chests++;
                helper.m_246336_(chest.m_187482_().m_128461_("LootTable")
                                .equals("inosky:chests/serpent_lair"),
                        "the lair's chest holds " + chest.m_187482_().m_128461_("LootTable"));
            }
        }
        helper.m_246336_(chests == 1, chests + " chests in the lair, not one");

        //Force the lair's chunk so its entities load, look at the serpent,
        //then take it away and release the chunk.
        sky.m_8602_(post.m_123341_() >> 4, post.m_123343_() >> 4, true);
        // The helper reruns this check every tick until it passes without a failed assertion or
        // the timeout runs out, so the first assertion simply waits for the chunk to tick its
        // entities.
        helper.m_177361_(() -> {
            helper.m_246336_(sky.m_143340_(post),
                    "the lair's chunk does not tick its entities yet");
            // Looks for serpents within 40 blocks of the post, wide enough to cover a serpent
            // curled round the pit.
            final List<GreatSerpentEntity> serpents = sky.m_45976_(GreatSerpentEntity.class,
                    new AABB(post).m_82400_(40.0));
            helper.m_246336_(serpents.size() == 1,
                    serpents.size() + " great serpents in the lair, not one");

            final GreatSerpentEntity serpent = serpents.get(0);
            // The serpent's home must be set to the piece's middle, and it must be kept within
            // that home.
            helper.m_246336_(serpent.m_21536_() && serpent.m_21534_().equals(piece.middle())
                            && serpent.m_21532_(),
                    "the serpent's home is " + serpent.m_21534_().m_123344_()
                            + ", its pit's middle " + piece.middle().m_123344_());

            //Resting round the pit's middle near its floor: every joint in
            //a ring about the middle, just over the bottom.
            for (int n = 0; n <= 12; n++) {
                // Joints 0 to 12, thirteen in all, bound the twelve body lengths; partial tick 1.0
                // takes the current position.
                final Vec3 joint = serpent.joint(n, 1.0F);
                // Horizontal distance from the centre of the middle block: each joint must be 5.5
                // to 9.5 out and within 3 blocks of the post's height.
                final double out = Math.hypot(
                        joint.f_82479_ - (piece.middle().m_123341_() + 0.5),
                        joint.f_82481_ - (piece.middle().m_123343_() + 0.5));
                helper.m_246336_(out > 5.5
                                && out < 9.5
                                && Math.abs(joint.f_82480_ - post.m_123342_()) < 3.0,
                        "joint " + n + " of the resting serpent is "
                                + String.format("%.1f", out) + " from the pit's middle, at height "
                                + String.format("%.1f", joint.f_82480_ - post.m_123342_()) + " over the bottom");
            }

            // The serpent is removed and the chunk released only on the run that passes.
            serpent.m_146870_();
            sky.m_8602_(post.m_123341_() >> 4, post.m_123343_() >> 4, false);
        });
    }

    // -------------------------------------------------------------- body

    /**
     * The body follows where the head goes, each length drawn between its
     * joints, and a blow to the body hurts the serpent.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void theBodyFollowsTheHeadAndIsTheSerpent(final GameTestHelper helper) {
        // With its AI off, only the scheduled moves below change the serpent's position.
        final GreatSerpentEntity serpent = serpent(helper, new BlockPos(2, 2, 2));
        final Vec3 start = serpent.m_20182_();

        // Twelve lengths as separate parts, and the entity must report itself as multipart so that
        // hits on the parts reach it.
        helper.m_246336_(serpent.getParts().length == 12
                        && serpent.isMultipartEntity(),
                "the serpent has " + serpent.getParts().length + " lengths");

        //Move the head round a circle, one step a tick.
        for (int step = 1; step <= 60; step++) {
            // Copies the loop counter into a final local so the lambda can capture it.
            final int at = step;
            helper.m_177306_(2 + step, () -> serpent.m_6034_(
                    start.f_82479_ + Math.sin(at * 0.25) * 2.0,
                    start.f_82480_,
                    start.f_82481_ + 2.0 - Math.cos(at * 0.25) * 2.0));
        }

        // Tick 66 leaves four ticks after the last move for the body to settle.
        helper.m_177306_(2L + 60 + 4, () -> {
            for (int n = 1; n <= 12; n++) {
                //Every joint sits a fixed distance from the one before it.
                final double gap = serpent.joint(n, 1.0F)
                        .m_82554_(serpent.joint(n - 1, 1.0F));
                // Every gap must be 2.8 blocks within 0.01, so the twelve lengths always span 33.6
                // blocks of chain however the head moves.
                helper.m_246336_(Math.abs(gap - 2.8F) < 0.01,
                        "joint " + n + " is " + String.format("%.2f", gap)
                                + " from the one before it");

                //And the length is drawn between its joints.
                final Vec3 middle = serpent.joint(n, 1.0F)
                        .m_82549_(serpent.joint(n - 1, 1.0F)).m_82490_(0.5);
                // The bounding box of part n-1, grown by 0.01, must contain the midpoint of joints
                // n-1 and n.
                helper.m_246336_(serpent.getParts()[n - 1].m_20191_()
                                .m_82400_(0.01).m_82390_(middle),
                        "length " + (n - 1) + " is not between its joints: "
                                + serpent.getParts()[n - 1].m_20182_() + " for " + middle);
            }

            //The tail was dragged along behind the head.
            final Vec3 tail = serpent.joint(12, 1.0F);
            // The tail must end within 26 blocks of where the head started, so it cannot have
            // stayed behind while the head travelled.
            helper.m_246336_(tail.m_82554_(start) < 26.0,
                    "the head went 30 blocks round and the tail stayed where it lay, "
                            + String.format("%.1f", tail.m_82554_(start)) + " blocks behind");

            //A blow to the body is a blow to the serpent.
            final float before = serpent.m_21223_();
            // Hits part 6, the seventh length, for 10 generic damage; the serpent's own health
            // must drop.
            serpent.getParts()[6].m_6469_(serpent.m_269291_().m_269264_(), 10.0F);
            helper.m_246336_(serpent.m_21223_() < before,
                    "a blow to its body did not hurt the serpent");

            serpent.m_146870_();
            helper.m_177412_();
        });
    }

    // ----------------------------------------------------------- lunging

    /**
     * Bite and swallow: the prey rides inside the serpent until a heavy
     * blow makes it spit the prey out, and <em>nobody is left inside a
     * block</em> by any of it. A bite right after does not swallow again.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 300)
    public static void swallowedThenSpatOutNobodyIsLeftInABlock(final GameTestHelper helper) {
        // The prey stands 3 blocks further along z than the serpent, at block centres.
        final GreatSerpentEntity serpent = serpent(helper, new BlockPos(2, 2, 2));
        final ServerPlayer prey = player(helper, "serpent-prey", new Vec3(2.5, 2.0, 5.5));

        helper.m_177306_(2L, () -> {
            // The bite must return true and leave the prey riding the serpent as swallowed.
            helper.m_246336_(serpent.m_7327_(prey) && prey.m_20202_() == serpent
                            && serpent.hasSwallowed(prey),
                    "the serpent's bite did not swallow its prey: it rides " + prey.m_20202_());

            //The prey cannot climb out on its own.
            prey.m_8127_();
            helper.m_246336_(prey.m_20202_() == serpent,
                    "the swallowed prey climbed out of the serpent");
        });

        //Mid-swallow the prey is held inside the serpent.
        helper.m_177306_(30L, () -> {
            helper.m_246336_(prey.m_20202_() == serpent,
                    "the prey is out after a second and a half, unhelped");
            helper.m_246336_(serpent.m_20191_().m_82390_(prey.m_20182_()),
                    "the swallowed prey is not inside the serpent: "
                            + prey.m_20182_() + " for " + serpent.m_20182_());

            //A heavy blow makes it spit its prey out.
            serpent.m_6469_(serpent.m_269291_().m_269264_(), 30.0F);
        });

        // Four ticks later the prey must be off, alive, in no block, and clear of the serpent's
        // box.
        helper.m_177306_(34L, () -> {
            //Spat out: alive, standing in free air.
            helper.m_246336_(prey.m_20202_() == null,
                    "thirty of damage and the serpent still holds its prey");
            helper.m_246336_(prey.m_6084_() && helper.m_177100_().m_45786_(prey),
                    "spat out, the prey is in a block at " + prey.m_20182_());
            helper.m_246336_(!prey.m_20191_().m_82381_(serpent.m_20191_()),
                    "spat out, the prey stands in the serpent's head");

            //A bite right after does not swallow again.
            serpent.m_7327_(prey);
            helper.m_246336_(prey.m_20202_() == null,
                    "the serpent swallowed again at once");

            prey.m_146870_();
            serpent.m_146870_();
            helper.m_177412_();
        });
    }

    // ----------------------------------------------------------- digestion

    /**
     * Whatever it swallows, the serpent spits out again once its time is
     * up, into free air.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 400)
    public static void theSerpentSpitsItsPreyOutInTheEnd(final GameTestHelper helper) {
        final GreatSerpentEntity serpent = serpent(helper, new BlockPos(2, 2, 2));
        final ServerPlayer prey = player(helper, "serpent-meal", new Vec3(2.5, 2.0, 5.5));

        // Swallowed at tick 2, the prey must still be inside at tick 140 and out, in free air, by
        // tick 170.
        helper.m_177306_(2L, () -> helper.m_246336_(serpent.m_7327_(prey) && prey.m_20202_() == serpent,
                "the serpent's bite did not swallow its prey"));

        //Still inside, still digesting.
        helper.m_177306_(140L, () -> helper.m_246336_(prey.m_20202_() == serpent,
                "the prey is out before the time is up"));

        helper.m_177306_(170L, () -> {
            helper.m_246336_(prey.m_20202_() == null && helper.m_177100_().m_45786_(prey),
                    "the time is up and the prey rides " + prey.m_20202_() + " at " + prey.m_20182_());

            prey.m_146870_();
            serpent.m_146870_();
            helper.m_177412_();
        });
    }

    // --------------------------------------------------------- a swallowed player

    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void aSwallowedPlayerWhoLeavesIsLetOutFirst(final GameTestHelper helper) {
        final GreatSerpentEntity serpent = serpent(helper, new BlockPos(2, 2, 2));
        final ServerPlayer prey = player(helper, "serpent-leaver", new Vec3(2.5, 2.0, 5.5));

        helper.m_177306_(2L, () -> {
            helper.m_246336_(serpent.m_7327_(prey) && prey.m_20202_() == serpent,
                    "the serpent's bite did not swallow its prey");

            //A player who logs out while still inside would be saved and
            //removed with the serpent, so it lets them out first.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(prey));
            // The serpent must neither hold the prey nor carry any passenger.
            helper.m_246336_(prey.m_20202_() == null && !serpent.m_20160_(),
                    "the player logs out still inside the serpent: it would be saved and removed with them");

            prey.m_146870_();
            serpent.m_146870_();
            helper.m_177412_();
        });
    }

    // ------------------------------------------------------------ its spoils

    /**
     * Every roll of the lair's chest holds exactly one Golden Box, and the
     * dead serpent leaves two fangs.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void theSerpentLeavesItsFangsAndItsChestAGoldenBox(final GameTestHelper helper) {
        final ServerLevel level = helper.m_177100_();
        // Loads the lair's chest loot table from the server; a missing id gives the empty table,
        // which the next assertion rejects.
        final LootTable table = level.m_7654_().m_278653_()
                .m_278676_(new ResourceLocation("inosky", "chests/serpent_lair"));
        helper.m_246336_(table != LootTable.f_79105_, "inosky:chests/serpent_lair does not exist");
        // Each of 300 draws rolls the table with its own seed, the draw number times a fixed
        // multiplier, so the results repeat from run to run.
        for (int draw = 0; draw < 300; draw++) {
            int golden = 0;
            //A different seed for every draw.
            for (ItemStack stack : table.m_287214_(new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81460_, Vec3.f_82478_)
                .m_287235_(LootContextParamSets.f_81411_), draw * -7046029254386353131L)) {
                // Sums stack sizes, not stacks, of items registered as the Golden Box, so two
                // stacks of one box would count two.
                golden += ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString().equals("mineminenomi:golden_box")
                        ? stack.m_41613_() : 0;
            }
            helper.m_246336_(golden == 1,
                    "a lair's chest with " + golden + " Golden Boxes, draw " + draw);
        }

        final GreatSerpentEntity serpent = serpent(helper, new BlockPos(2, 2, 2));
        // Kills the serpent at tick 2 with the largest float of damage.
        helper.m_177306_(2L, () -> serpent.m_6469_(serpent.m_269291_().m_287172_(), Float.MAX_VALUE));

        // Tick 40 leaves time for the drops to spawn; fang items are counted within 6 blocks of
        // the spawn point and removed as they are counted.
        helper.m_177306_(40L, () -> {
            int fangs = 0;
            for (final ItemEntity item : level.m_45976_(
                    ItemEntity.class,
                    new AABB(helper.m_177449_(new BlockPos(2, 2, 2))).m_82400_(6.0))) {
                if (item.m_32055_().m_150930_(SkyEntities.SERPENT_FANG.get())) {
                    fangs += item.m_32055_().m_41613_();
                    item.m_146870_();
                }
            }
            // The serpent must be dead, and the fang stacks near it must add up to exactly two.
            helper.m_246336_(!serpent.m_6084_() && fangs == 2,
                    "the dead serpent left " + fangs + " fangs, not two");
            helper.m_177412_();
        });
    }
}
