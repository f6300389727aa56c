package com.garrezo.inosky.gametest;

import com.garrezo.inosky.worldgen.SkyDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Trees grown in Skypiea must carry no bee nest. The same oak is grown in the overworld beside it,
 * which shows that the test is able to see a nest at all.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyBeeGameTests {

    private static final String FLOOR = "empty";
    private static final int TREES = 6;

    private SkyBeeGameTests() {
    }

    /**
     * Grows TREES oaks one after another at the same spot and returns {trees grown, bee nests
     * seen}; each tree is counted and then cleared before the next.
     */
    private static int[] grownAndNests(ServerLevel level, int x, int z) {
        Holder<ConfiguredFeature<?, ?>> oak = level.m_9598_().m_175515_(Registries.f_256911_)
                .m_246971_(TreeFeatures.f_195112_);
        // The trees grow 48 blocks under the level's top, high enough in either level to be clear
        // of anything already there; both levels use the same x and z.
        BlockPos foot = new BlockPos(x, level.m_151558_() - 48, z);
        int grown = 0;
        int nests = 0;
        for (int i = 0; i < TREES; i++) {
            // The block under the foot is reset on every pass, because the clearing below also
            // wipes it.
            level.m_7731_(foot.m_7495_(), Blocks.f_50493_.m_49966_(), 2);
            // Fixed seeds, so every run grows the same trees.
            if (oak.m_203334_().m_224953_(level, level.m_7726_().m_8481_(),
                    RandomSource.m_216335_(4200 + i), foot)) {
                grown++;
            }
            // The scan runs 10 blocks out on each side, from one below the foot to 24 above it, so
            // it holds the whole oak, its leaves and any nest on the trunk.
            for (BlockPos pos : BlockPos.m_121940_(foot.m_7918_(-10, -1, -10), foot.m_7918_(10, 24, 10))) {
                BlockState state = level.m_8055_(pos);
                if (state.m_60713_(Blocks.f_50717_)) {
                    nests++;
                }
                // Clear the spot, so the next tree is counted on its own.
                if (!state.m_60795_()) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
        // The array is {grown, nests}, in that order, as the test reads it.
        return new int[]{grown, nests};
    }

    /**
     * Grows the same oak in the overworld and in Skypiea and counts the bee nests on each.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void noTreeOfSkypieaCarriesABeeNest(GameTestHelper helper) {
        ServerLevel overworld = helper.m_177100_();
        // The overworld comes from the helper and Skypiea from the same server, so one test can
        // compare both.
        ServerLevel sky = overworld.m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        BlockPos here = helper.m_177449_(new BlockPos(1, 2, 1));

        // Generate the nine chunks around the test in Skypiea.
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) {
                // Stepping by 16 blocks gives the chunk of the test area and each of its eight
                // neighbours.
                SkyGameTests.generate(sky, here.m_123341_() + cx * 16, here.m_123343_() + cz * 16);
            }
        }

        // Both levels are grown at the same x and z with the same seeds, so any difference in
        // nests comes from the level and not from the tree.
        int[] below = grownAndNests(overworld, here.m_123341_(), here.m_123343_());
        int[] above = grownAndNests(sky, here.m_123341_(), here.m_123343_());

        // Both grew trees to look at - without this, everything below could be looking at air.
        helper.m_246336_(below[0] >= TREES - 2 && above[0] >= TREES - 2,
                below[0] + " trees grew in the overworld and " + above[0]
                        + " in Skypiea, of " + TREES + " each: nothing was looked at");
        // The overworld is what proves this test can see a nest at all.
        helper.m_246336_(below[1] >= 1,
                "the oak that always has a bee nest grew " + below[0] + " times in the overworld "
                        + "with " + below[1] + " nests: this test cannot see a nest");
        // The test only counts, over all grown trees, that none in Skypiea has a nest.
        helper.m_246336_(above[1] == 0,
                above[1] + " bee nests on " + above[0] + " trees grown in Skypiea");
        helper.m_177412_();
    }
}
