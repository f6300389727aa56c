/*
 * Game tests for the Sea Cloud Bucket. The first places a sea cloud block, scoops it with a
 * vanilla empty bucket held by a survival fake player, then pours the result back onto the block
 * underneath. The second checks that the block yields no loot when broken without a tool. The
 * third drives the bucket's dispense behaviour directly and checks that the block's own item is
 * still a plain block item. Every check fails the test with a message describing what was actually
 * found.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.items.SeaCloudBucketItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockSourceImpl;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The Sea Cloud Bucket end to end: what filling a bucket turns the block into, what
 * pouring it does, and that the block is still a plain block.
 *
 * <p>Runs as a fake player in survival.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkySeaCloudBucketGameTests {

    private static final String FLOOR = "empty";

    private SkySeaCloudBucketGameTests() {
    }

    @GameTest(m_177046_ = FLOOR)
    public static void aBucketScoopsTheCloudSeaAndPoursItBack(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // Relative coordinates are turned into world ones, so the block sits inside this test's
        // own area.
        BlockPos cloud = helper.m_177449_(new BlockPos(2, 2, 2));
        level.m_46597_(cloud, SkyBlocks.SEA_CLOUD.get().m_49966_());

        // Survival mode matters here: in creative, using a bucket leaves the held stack unchanged,
        // so the checks on the returned item would not see the real exchange.
        ServerPlayer player = FakePlayerFactory.getMinecraft(level);
        player.m_143403_(GameType.SURVIVAL);
        // Standing one block above the cloud with pitch 90 looks straight down, so the bucket's
        // ray from the eye hits the cloud block.
        player.m_7678_(cloud.m_123341_() + 0.5, cloud.m_123342_() + 1.0, cloud.m_123343_() + 0.5, 0.0f, 90.0f);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42446_));

        // the bucket scoops it
        var scooped = Items.f_42446_.m_7203_(level, player, InteractionHand.MAIN_HAND);
        helper.m_246336_(scooped.m_19089_().m_19077_(),
                "the empty bucket did nothing on sea cloud: " + scooped.m_19089_());
        helper.m_246336_(scooped.m_19095_().m_150930_(SkyBlocks.SEA_CLOUD_BUCKET.get()),
                "the bucket came back as " + scooped.m_19095_() + ", not a Sea Cloud Bucket");
        // A successful scoop must leave air where the cloud was.
        helper.m_246336_(level.m_8055_(cloud).m_60795_(),
                "the block of sea cloud is still there: " + level.m_8055_(cloud));

        // and pours it back onto the ground below
        player.m_21008_(InteractionHand.MAIN_HAND, scooped.m_19095_());
        // Pouring aims at the top face of the ground block, so the placement lands in the cell
        // above it, which is the cell just emptied by the scoop.
        BlockPos ground = cloud.m_7495_();
        InteractionResult poured = scooped.m_19095_().m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(ground).m_82520_(0, 0.5, 0), Direction.UP, ground, false)));

        helper.m_246336_(poured.m_19077_(),
                "the Sea Cloud Bucket did nothing on the ground: " + poured);
        helper.m_246336_(level.m_8055_(cloud).m_60713_(SkyBlocks.SEA_CLOUD.get()),
                "no sea cloud where the bucket was poured: " + level.m_8055_(cloud));
        helper.m_246336_(player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(Items.f_42446_),
                "the hand holds " + player.m_21120_(InteractionHand.MAIN_HAND) + " after pouring, not an empty bucket");

        // The fake player is reused for the level, so the hand is cleared to keep this bucket from
        // leaking into later tests.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void brokenSeaCloudDropsNothing(GameTestHelper helper) {
        // broken without a tool, the block drops nothing: only a bucket takes it up
        ServerLevel level = helper.m_177100_();
        BlockPos cloud = helper.m_177449_(new BlockPos(2, 2, 2));
        var state = SkyBlocks.SEA_CLOUD.get().m_49966_();
        level.m_46597_(cloud, state);

        // A null breaker means no tool and no entity, which is the breaking-by-hand case.
        List<ItemStack> drops = Block.m_49869_(state, level, cloud, null);
        helper.m_246336_(drops.isEmpty(),
                "a broken block of sea cloud dropped " + drops);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void aDispenserPoursTheCloudSea(GameTestHelper helper) {
        // the dispenser pours the bucket out, and the block keeps its own item
        ServerLevel level = helper.m_177100_();
        BlockPos dispenser = helper.m_177449_(new BlockPos(2, 2, 2));
        // Facing up makes the dispense target the cell directly above the dispenser, which is
        // where the check below looks.
        level.m_46597_(dispenser, Blocks.f_50061_.m_49966_().m_61124_(DispenserBlock.f_52659_, Direction.UP));

        // The behaviour is invoked without redstone, and the stack it returns is what would stay
        // in the dispenser.
        ItemStack left = SeaCloudBucketItem.dispensing().m_6115_(
                new BlockSourceImpl(level, dispenser),
                new ItemStack(SkyBlocks.SEA_CLOUD_BUCKET.get()));

        helper.m_246336_(level.m_8055_(dispenser.m_7494_()).m_60713_(SkyBlocks.SEA_CLOUD.get()),
                "the dispenser poured " + level.m_8055_(dispenser.m_7494_()));
        helper.m_246336_(left.m_150930_(Items.f_42446_),
                "the dispenser kept " + left + ", not an empty bucket");
        // If the block's item were the bucket itself, breaking or picking the block would hand out
        // buckets, so a plain block item that is not the bucket is required.
        helper.m_246336_(SkyBlocks.SEA_CLOUD.get().m_5456_() instanceof BlockItem item
                        && !(item instanceof SeaCloudBucketItem),
                "sea cloud's item is now " + SkyBlocks.SEA_CLOUD.get().m_5456_() + ": the bucket took its place");
        helper.m_177412_();
    }
}
