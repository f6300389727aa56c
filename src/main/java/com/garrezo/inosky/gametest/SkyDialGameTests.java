/*
 * Game tests for the eight sky dials. The first test checks how they are registered: each is a
 * base-mod DialBlock, comes with a SkyDialItem that stacks to sixteen, and has the right light,
 * burn time and loot table. The tests that follow each build a small scene, call one dial's static
 * entry point on SkyDialItem or SkyDialBlock directly, and check the blocks, entities and items
 * left afterwards. The last test rolls the trader loot tables to see which dials they sell. Tests
 * that need a player get a fresh one from player(). The Ball and Flavor tests run over many ticks
 * within a 200-tick limit, and the others finish in the tick they start.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.blocks.SkyDialBlock;
import com.garrezo.inosky.entities.SkypieanMerchantEntity;
import com.garrezo.inosky.init.SkyDials;
import com.garrezo.inosky.items.SkyDialItem;
import com.garrezo.inosky.items.VisionPhotoItem;
import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.blocks.DialBlock;

@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyDialGameTests {

    /**
     * The structure template every test here is built on.
     */
    private static final String FLOOR = "empty";

    /**
     * Holds only static tests, so it is never instantiated.
     */
    private SkyDialGameTests() {
    }

    /** A fresh survival fake player at the given spot, with nothing on it. */
    private static ServerPlayer player(GameTestHelper helper, String name, Vec3 at) {
        // A random UUID keeps each call from getting back a fake player already made for the same
        // profile, so state from one test cannot carry into another.
        var player = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(UUID.randomUUID(), name));

        player.m_143403_(GameType.SURVIVAL);
        player.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        player.m_150109_().m_6211_();
        player.m_20095_();
        player.m_20256_(Vec3.f_82478_);
        // Dropping the jet-flight mark means a throw left over from earlier cannot spare this
        // player's next landing, which the Jet test's checks rely on.
        player.getPersistentData().m_128473_("InoskyJetFlight");
        return player;
    }

    // ---- the dials exist, they are registered as the base mod's ----

    @GameTest(m_177046_ = FLOOR)
    public static void theEightDialsAreDialsOfTheBaseModsKind(GameTestHelper helper) {
        // Both registries must hold exactly eight entries before the loop looks up each Kind in
        // them.
        helper.m_246336_(SkyDials.BLOCKS.size() == 8 && SkyDials.ITEMS.size() == 8, "not eight dials");

        for (SkyDialBlock.Kind kind : SkyDialBlock.Kind.values()) {
            var block = SkyDials.BLOCKS.get(kind).get();
            var stack = new ItemStack(SkyDials.ITEMS.get(kind).get());

            // The pattern variable dial exists only once the instanceof holds, and the && chain
            // stops there otherwise, so the later checks never run on a non-dial item.
            helper.m_246336_(
                    block instanceof DialBlock
                            && stack.m_41720_() instanceof SkyDialItem dial
                            && dial.m_40614_() == block
                            && dial.kind() == kind
                            && stack.m_41741_() == 16,
                    kind + ": not a dial block with its item of sixteen");

            // Only the Lamp Dial gives light.
            int light = block.m_49966_().m_60791_();

            // For example, a Heat Dial giving light 15 fails here with "HEAT gives a light of 15".
            helper.m_246336_(light == (kind == SkyDialBlock.Kind.LAMP ? 15 : 0),
                    kind + " gives a light of " + light);
            // Only the Heat Dial is fuel.
            int burn = ForgeHooks.getBurnTime(stack, RecipeType.f_44108_);

            // Twenty thousand ticks for the Heat Dial and zero for every other kind, so any dial
            // wrongly made fuel fails this check.
            helper.m_246336_(burn == (kind == SkyDialBlock.Kind.HEAT ? 20000 : 0),
                    kind + " burns " + burn + " ticks");

            // Each dial drops by its own loot table.
            helper.m_246336_(block.m_60589_()
                            .equals(new ResourceLocation("inosky", "blocks/" + SkyDials.BLOCKS.get(kind).getId().m_135815_()))
                            && helper.m_177100_().m_7654_().m_278653_().m_278676_(block.m_60589_()) != LootTable.f_79105_,
                    kind + " drops nothing");
        }

        // Every check above stops the test when it fails, so reaching this line means all eight
        // kinds passed.
        helper.m_177412_();
    }

    // ---- the Heat Dial: cook the food in the other hand ---------------

    @GameTest(m_177046_ = FLOOR)
    public static void theHeatDialCooksTheFoodInTheOtherHand(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        var standing = helper.m_177227_(new Vec3(1.5D, 2.0D, 1.5D));
        ServerPlayer cook = player(helper, "dial_cook", standing);

        // Two dials, so one use leaves one behind: the check below expects a count of 1.
        cook.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyDials.ITEMS.get(SkyDialBlock.Kind.HEAT).get(), 2));
        cook.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42579_, 5));

        // Goes through the stack's use call, so the dial runs the same way as on a right click in
        // the air.
        cook.m_21120_(InteractionHand.MAIN_HAND).m_41682_(level, cook, InteractionHand.MAIN_HAND);

        // All five pieces of food are cooked in one use, while only one of the two dials is spent.
        helper.m_246336_(
                cook.m_21120_(InteractionHand.OFF_HAND).m_150930_(Items.f_42580_)
                        && cook.m_21120_(InteractionHand.OFF_HAND).m_41613_() == 5
                        && cook.m_21120_(InteractionHand.MAIN_HAND).m_41613_() == 1,
                "after the Heat Dial: " + cook.m_21120_(InteractionHand.OFF_HAND)
                        + " in the other hand, " + cook.m_21120_(InteractionHand.MAIN_HAND) + " left");

        // Used on a block, it cooks as well and places nothing.
        cook.m_36335_().m_41527_(SkyDials.ITEMS.get(SkyDialBlock.Kind.HEAT).get());
        // New raw food in the other hand, so the block-use path has something to cook.
        cook.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42658_, 2));

        var under = helper.m_177449_(new BlockPos(1, 1, 1));
        // The hit is aimed at the centre of the block's top face, with UP as the face, like a
        // click on the floor.
        var hit = new BlockHitResult(Vec3.m_82512_(under).m_82520_(0.0D, 0.5D, 0.0D), Direction.UP, under, false);
        var used = cook.m_21120_(InteractionHand.MAIN_HAND)
                .m_41661_(new UseOnContext(cook, InteractionHand.MAIN_HAND, hit));

        // An empty block above the one clicked shows that the dial cooked without placing itself.
        helper.m_246336_(cook.m_21120_(InteractionHand.OFF_HAND).m_150930_(Items.f_42659_)
                        && level.m_8055_(under.m_7494_()).m_60795_(),
                "used on a block, the Heat Dial gave " + used + ": "
                        + cook.m_21120_(InteractionHand.OFF_HAND) + ", and on the block "
                        + level.m_8055_(under.m_7494_()).m_60734_());

        // Raw iron is not food: the dial leaves it alone and is not used up.
        cook.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyDials.ITEMS.get(SkyDialBlock.Kind.HEAT).get(), 1));
        // The dial's entry in the player's cooldowns is cleared again, so a cooldown from the last
        // use cannot make this use do nothing.
        cook.m_36335_().m_41527_(SkyDials.ITEMS.get(SkyDialBlock.Kind.HEAT).get());
        cook.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_151050_, 3));

        cook.m_21120_(InteractionHand.MAIN_HAND).m_41682_(level, cook, InteractionHand.MAIN_HAND);

        // A main-hand count still at 1 shows that the dial is spent only when something was
        // cooked.
        helper.m_246336_(cook.m_21120_(InteractionHand.OFF_HAND).m_150930_(Items.f_151050_)
                        && cook.m_21120_(InteractionHand.MAIN_HAND).m_41613_() == 1,
                "the Heat Dial worked on raw iron: " + cook.m_21120_(InteractionHand.OFF_HAND));

        helper.m_177412_();
    }

    // ---- the Jet Dial: launch, then no fall damage for the landing ----

    @GameTest(m_177046_ = FLOOR)
    public static void theJetDialThrowsItsUserAndSparesTheLanding(GameTestHelper helper) {
        ServerPlayer flyer = player(helper, "dial_jet", helper.m_177227_(new Vec3(1.5D, 2.0D, 1.5D)));

        // Zero pitch keeps the look level, so the throw's upward part comes from the dial itself.
        flyer.m_146922_(-90.0F); // looking +X
        flyer.m_146926_(0.0F);
        SkyDialItem.jet(flyer);

        var thrown = flyer.m_20184_();

        // Facing +X, the throw must be over 2.09 along X and almost nothing along Z, with a lift
        // over 0.3.
        helper.m_246336_(thrown.f_82479_ > 2.09D && Math.abs(thrown.f_82481_) < 0.05D && thrown.f_82480_ > 0.3D,
                "looking east, the Jet Dial threw its user along " + thrown);
        // The first landing after a throw is spared, the next one is not.
        float[] landingDamage = ForgeHooks.onLivingFall(flyer, 30.0F, 1.0F);

        // Forge returns null when the fall event was cancelled, so null here means this landing
        // took no damage.
        helper.m_246336_(landingDamage == null,
                "the landing after the throw was not spared");
        helper.m_246336_(ForgeHooks.onLivingFall(flyer, 30.0F, 1.0F) != null,
                "every landing after the throw is spared, not only the first");

        // A throw whose time has passed spares nothing.
        SkyDialItem.jet(flyer);
        // The mark is overwritten with a tick one before now. Since this must spare nothing, the
        // stored value is taken as the last tick of the throw's cover, and a past value means it
        // has expired.
        flyer.getPersistentData().m_128356_("InoskyJetFlight", helper.m_177100_().m_46467_() - 1L);
        helper.m_246336_(ForgeHooks.onLivingFall(flyer, 30.0F, 1.0F) != null,
                "a fall long after a Jet Dial's throw was spared");

        helper.m_177412_();
    }

    // ---- the Ball Dial: a cloud at the feet, held for a while ---------

    @GameTest(m_177046_ = FLOOR, m_177042_ = 200, m_177043_ = "inosky_dial_ball")
    public static void theBallDialHoldsItsUserAWhile(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        SkyOrdealGameTests.shutIn(helper, 8);

        // The player is falling when the dial is used.
        ServerPlayer faller = player(helper, "dial_ball", helper.m_177227_(new Vec3(2.5D, 6.0D, 2.5D)));

        // A fall of 12 blocks under way and a downward speed of one: both must be zero after the
        // dial is used.
        faller.f_19789_ = 12.0F;
        faller.m_20334_(0.0D, -1.0D, 0.0D);

        // Half a block under the feet picks the block just below the player, where the cloud's
        // middle goes.
        var standing = BlockPos.m_274561_(faller.m_20185_(), faller.m_20186_() - 0.5D, faller.m_20189_());

        // Water on one side and a body on the other: the cloud must take
        // neither place.
        level.m_7731_(standing.m_122029_(), Blocks.f_49990_.m_49966_(), 3);
        // The body stands on a neighbour of the centre block, so the cloud should skip that spot.
        var held = SkyOrdealGameTests.dummy(level, Vec3.m_82539_(standing.m_122024_()));

        // ball reports whether it set any cloud at all.
        helper.m_246336_(SkyDialItem.ball(level, faller), "the Ball Dial set no cloud");

        // Both states are read before the cleanup below, which would erase them.
        var water = level.m_8055_(standing.m_122029_()).m_60713_(Blocks.f_49990_);
        var occupied = !level.m_8055_(standing.m_122024_()).m_60713_(SkyDials.BALL_CLOUD.get());

        // Cleanup comes before the check, so a failed check cannot leave water or a body in the
        // test area.
        held.m_146870_();
        level.m_7731_(standing.m_122029_(), Blocks.f_50016_.m_49966_(), 3);

        helper.m_246336_(water && occupied,
                "the cloud took the place of water (" + !water + ") or of a body (" + !occupied + ")");

        // A nine-block square, the water and the held body aside.
        int clouds = 0;
        // The 3×3 square at the cloud's height is nine blocks. Leaving out the water and the held
        // body should give 7.
        for (var around : BlockPos.m_121940_(standing.m_7918_(-1, 0, -1), standing.m_7918_(1, 0, 1))) {
            clouds += level.m_8055_(around).m_60713_(SkyDials.BALL_CLOUD.get()) ? 1 : 0;
        }
        helper.m_246336_(clouds == 7 && faller.f_19789_ == 0.0F && faller.m_20184_().f_82480_ == 0.0D,
                clouds + " clouds under the feet, fall " + faller.f_19789_ + ", speed " + faller.m_20184_());

        // The cloud lasts its time, then goes.
        helper.m_177127_(90L, () ->
                helper.m_246336_(level.m_8055_(standing).m_60713_(SkyDials.BALL_CLOUD.get()),
                        "the cloud is gone before its time"));
        // This can pass only after tick 100, once the centre block is air again. With the check at
        // tick 90, it bounds how long the cloud lasts.
        helper.m_177361_(() ->
                helper.m_246336_(helper.m_177436_() > 100L && level.m_8055_(standing).m_60795_(),
                        "the cloud is still there after " + helper.m_177436_() + " ticks"));
    }

    // ---- the Water Dial: a jet of flame-quenching spray ---------------

    @GameTest(m_177046_ = FLOOR, m_177043_ = "inosky_dial_water")
    public static void theWaterDialPutsOutFireAndPushesBack(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        var standing = helper.m_177227_(new Vec3(0.5D, 2.0D, 2.5D));
        ServerPlayer user = player(helper, "dial_water", standing);

        // Same heading as in the Jet test: the spray goes along +X.
        user.m_146922_(-90.0F);
        user.m_146926_(0.0F);
        // The user burns, and so does the one ahead.
        user.m_20254_(5);
        // One body ahead of the user, one behind.
        var washed = SkyOrdealGameTests.dummy(level, user.m_20182_().m_82520_(3.0D, 0.0D, 0.0D));
        var left = SkyOrdealGameTests.dummy(level, user.m_20182_().m_82520_(-3.0D, 0.0D, 0.0D));

        washed.m_20254_(5);

        // And a fire ahead, lit on stone.
        var flame = BlockPos.m_274446_(user.m_146892_().m_82520_(4.0D, -1.6D, 0.0D));

        // Stone under the fire gives it something to stand on, so it stays lit until the spray
        // comes.
        level.m_7731_(flame.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(flame, Blocks.f_50083_.m_49966_(), 3);

        // Recorded before the spray, so a fire that never caught cannot pass as one put out.
        boolean burning = level.m_8055_(flame).m_60713_(Blocks.f_50083_);

        // water returns how many bodies the jet caught. Only the one ahead should count.
        int caught = SkyDialItem.water(level, user);

        helper.m_246336_(caught == 1 && washed.m_20184_().f_82479_ > 0.3D && left.m_20184_().m_165924_() < 0.01D,
                "the jet pushed " + caught + ": the one ahead at " + washed.m_20184_()
                        + ", the one behind at " + left.m_20184_());

        helper.m_246336_(!user.m_6060_() && !washed.m_6060_(),
                "fire left on the user " + user.m_6060_() + " or the one ahead " + washed.m_6060_());

        // The fire ahead goes out.
        helper.m_246336_(burning && !level.m_8055_(flame).m_60713_(Blocks.f_50083_),
                "the fire before them still burns (lit: " + burning + ")");

        washed.m_146870_();
        left.m_146870_();
        // The fire block is already out by now. Only the stone under it is left to remove.
        level.m_7731_(flame.m_7495_(), Blocks.f_50016_.m_49966_(), 3);

        helper.m_177412_();
    }

    // ---- the Tone Dial: rings when someone comes near -----------------

    @GameTest(m_177046_ = FLOOR, m_177043_ = "inosky_dial_tone")
    public static void theToneDialRingsWhenSomeoneComesNear(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        var dial = helper.m_177449_(new BlockPos(1, 2, 1));

        // Flag 3 sets the block the way a placement does, which the tick check below relies on.
        level.m_7731_(dial, SkyDials.BLOCKS.get(SkyDialBlock.Kind.TONE).get().m_49966_(), 3);

        // Set down, the dial schedules its own tick.
        helper.m_246336_(level.m_183326_().m_183582_(dial, SkyDials.BLOCKS.get(SkyDialBlock.Kind.TONE).get()),
                "a Tone Dial set down does not listen");

        // Nothing near: it stays silent.
        helper.m_246336_(!SkyDialBlock.ring(level, dial),
                "the Tone Dial rang for nobody");

        // Then a zombie three blocks off.
        Zombie zombie = EntityType.f_20501_.m_20615_(level);

        zombie.m_21557_(true);
        // The zombie stands 3.5 blocks along X from the dial's corner, which is three blocks from
        // its centre.
        zombie.m_7678_(dial.m_123341_() + 3.5D, dial.m_123342_(), dial.m_123343_() + 0.5D, 0.0F, 0.0F);
        // Added to the level, so ring can find it among the entities near the dial.
        level.m_7967_(zombie);

        helper.m_246336_(SkyDialBlock.ring(level, dial),
                "the Tone Dial did not ring for a zombie three blocks off");

        // Removed before success, so the body does not outlive the test.
        zombie.m_146870_();

        helper.m_177412_();
    }

    // ---- the Flavor Dial: draws the animals near ----------------------

    @GameTest(m_177046_ = FLOOR, m_177042_ = 200, m_177043_ = "inosky_dial_flavor")
    public static void theFlavorDialDrawsTheAnimals(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        // Shut in, so only the cow can be drawn.
        SkyOrdealGameTests.shutIn(helper, 4);

        // lure is called with this position directly.
        var dial = helper.m_177449_(new BlockPos(0, 2, 0));
        var cow = EntityType.f_20557_.m_20615_(level);

        // Four and a half blocks along X and Z from the dial's corner puts the cow about 5.7
        // blocks from the dial's centre.
        cow.m_7678_(dial.m_123341_() + 4.5D, dial.m_123342_(), dial.m_123343_() + 4.5D, 0.0F, 0.0F);
        level.m_7967_(cow);

        var from = cow.m_20182_();
        var centre = Vec3.m_82539_(dial);
        double start = from.m_82554_(centre);

        // A one-slot array, so the lambda can write to it. -1 means that no lure has run yet.
        int[] drawn = {-1};

        // Every two seconds from tick 10 the dial lures; only the first count
        // is kept.
        helper.m_177423_(() -> {
            // Lures run at ticks 10, 50, 90, 130 and 170, which is five within the 200-tick limit.
            if (helper.m_177436_() >= 10L && helper.m_177436_() % 40L == 10L) {
                int now = SkyDialBlock.lure(level, dial);

                // Only the first lure's count is kept. Later lures may find the cow already close.
                drawn[0] = drawn[0] < 0 ? now : drawn[0];
            }
        });
        // Passes once the first lure drew exactly one animal and the cow has come within three
        // blocks of the centre.
        helper.m_177361_(() -> {
            helper.m_246336_(drawn[0] == 1,
                    "the Flavor Dial drew " + drawn[0] + " animals the first time");
            helper.m_246336_(cow.m_20182_().m_82554_(centre) < 3.0D,
                    "the cow is " + cow.m_20182_().m_82554_(centre) + " from the dial, it was " + start);

            cow.m_146870_();
        });
    }

    // ---- the Vision Dial: the photo keeps the place -------------------

    @GameTest(m_177046_ = FLOOR)
    public static void theVisionDialKeepsThePlace(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        ServerPlayer taker = player(helper, "dial_vision", helper.m_177227_(new Vec3(1.5D, 2.0D, 1.5D)));

        // photo is expected to put a VisionPhotoItem into the taker's main inventory.
        SkyDialItem.photo(level, taker);

        var card = taker.m_150109_().f_35974_.stream()
                .filter(stack -> stack.m_41720_() instanceof VisionPhotoItem)
                .findFirst().orElse(ItemStack.f_41583_);
        // With no card, an empty tag stands in, so the reads below give defaults and the check
        // fails on the missing card, not with an exception.
        var place = card.m_41619_() ? new CompoundTag() : card.m_41784_().m_128469_("InoskyPlace");
        var at = taker.m_20183_();

        // The photo must hold the player's block position, the dimension's id as "World", and a
        // "Land" entry that is not empty.
        helper.m_246336_(!card.m_41619_()
                        && place.m_128451_("X") == at.m_123341_()
                        && place.m_128451_("Y") == at.m_123342_()
                        && place.m_128451_("Z") == at.m_123343_()
                        && place.m_128461_("World").equals(level.m_46472_().m_135782_().toString())
                        && !place.m_128461_("Land").isEmpty(),
                "the photo keeps " + place + " for " + at.m_123344_());

        helper.m_177412_();
    }

    // ---- the merchants carry the new dials ----------------------------

    @GameTest(m_177046_ = FLOOR)
    public static void theMerchantsSellTheNewDials(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        helper.m_246336_(SkypieanMerchantEntity.TRADES.equals(
                        new ResourceLocation("inosky", "entities/trader/skypiean_merchant")),
                "the merchant reads " + SkypieanMerchantEntity.TRADES);

        // Roll each trader's table many times and note the dials that come up.
        Set<String> seen = new HashSet<>();
        // The same parameters serve every roll of every table.
        var params = new LootParams.Builder(level).m_287235_(LootContextParamSets.f_81410_);

        for (String table : new String[] {"skypiean_merchant", "waver_dealer", "birkan_craftsman"}) {
            var loot = level.m_7654_().m_278653_()
                    .m_278676_(new ResourceLocation("inosky", "entities/trader/" + table));

            // An unknown id gives back the empty table, so comparing against it catches a missing
            // table.
            helper.m_246336_(loot != LootTable.f_79105_, table + " is not a loot table");

            // Two hundred rolls per table, so entries with a low weight still come up. The rolls
            // are random.
            for (int i = 0; i < 200; i++) {
                for (var ware : loot.m_287195_(params)) {
                    var id = ForgeRegistries.ITEMS.getKey(ware.m_41720_());

                    // Only this mod's items ending in "_dial" are kept, noted as for example
                    // "waver_dealer:heat_dial".
                    if (id != null && id.m_135827_().equals("inosky") && id.m_135815_().endsWith("_dial")) {
                        seen.add(table + ":" + id.m_135815_());
                    }
                }
            }
        }

        // Every ordinary dial is on the Skypiean tables; the rare two are
        // only on the craftsman's.
        for (String dial : new String[] {"lamp", "heat", "tone", "water", "flavor", "ball"}) {
            // Each of the six ordinary dials must have come up on both Skypiean tables.
            helper.m_246336_(seen.contains("skypiean_merchant:" + dial + "_dial")
                            && seen.contains("waver_dealer:" + dial + "_dial"),
                    "the Skypiean merchants never sell the " + dial + " dial: " + seen);
        }
        // The Jet and Vision dials must come from the craftsman's table and never from the
        // Skypiean merchant's.
        helper.m_246336_(seen.contains("birkan_craftsman:jet_dial")
                        && seen.contains("birkan_craftsman:vision_dial")
                        && !seen.contains("skypiean_merchant:jet_dial")
                        && !seen.contains("skypiean_merchant:vision_dial"),
                "the rare two are not the craftsman's alone: " + seen);

        // Reached only when every table check above held.
        helper.m_177412_();
    }
}
