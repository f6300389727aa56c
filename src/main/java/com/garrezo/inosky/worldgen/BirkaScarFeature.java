package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyBlocks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Carves the scars of a ravaged island into its cloud columns, one chunk at a
 * time: the great bowl and the strike pits are dug out, the bowl's rim is
 * raised, and the burnt ground is turned to ashen or scorched cloud. Where the
 * scars lie comes from {@link BirkaScars}, which works from the seed alone.
 */
public class BirkaScarFeature extends Feature<NoneFeatureConfiguration> {
    /** How many cloud blocks down from the top of a column a burn reaches. */
    private static final int SKIN = 2;

    public BirkaScarFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        long seed = level.m_7328_();
        // Snaps the origin down to the chunk's corner so the loops cover exactly that chunk's
        // 16x16 columns, e.g. x 37 gives 32 and the loop runs 32 to 47.
        int x0 = (ctx.m_159777_().m_123341_() >> 4) << 4;
        int z0 = (ctx.m_159777_().m_123343_() >> 4) << 4;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        boolean scarred = false;
        for (int x = x0; x < x0 + 16; x++) {
            for (int z = z0; z < z0 + 16; z++) {
                AkumaCells.Cell cell = BirkaScars.birkaAt(seed, x, z);
                if (cell == null) {
                    continue;
                }
                BirkaScars.Mark mark = BirkaScars.markAt(BirkaScars.of(seed, cell), x, z);
                // The column's surface before this feature touches it.
                int s0 = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
                int dig = BirkaScars.sink(seed, cell, x, z, s0);
                BirkaScars.Scars scars = BirkaScars.of(seed, cell);
                // A column next to a crack gets no raised rim.
                int lip = scars.byACrack(x, z) ? 0 : BirkaScars.lip(seed, cell, x, z);
                // Columns with no mark, no bowl dig and no rim are skipped untouched, so the
                // feature reports a change only where it made one.
                if (mark == BirkaScars.Mark.NONE && dig <= 0 && lip <= 0) {
                    continue;
                }
                // Any one scarred column makes the whole chunk count as placed.
                scarred |= scar(level, pos, x, z, s0, mark, dig, lip);
            }
        }
        return scarred;
    }

    /**
     * One column. {@code s0} is the column's surface before anything was taken
     * off it, which is what {@code dig} and {@code lip} are counted from.
     */
    private static boolean scar(WorldGenLevel level, BlockPos.MutableBlockPos scratch,
                                int x, int z, int s0, BirkaScars.Mark mark, int dig, int lip) {
        // Only a column whose top is cloud is worked; any other surface is left alone and counts
        // as unchanged.
        if (!cloud(level.m_8055_(scratch.m_122178_(x, s0, z)))) {
            return false;
        }
        int surface = s0;
        // Dig down while the column is still cloud.
        int took = 0;
        // The bowl's sink and the mark's dig add together, and digging stops early at the first
        // block that is not cloud.
        while (took < dig + mark.dig()
                && cloud(level.m_8055_(scratch.m_122178_(x, surface, z)))) {
            // Flag 2 sends the change to clients without updating neighbours.
            level.m_7731_(scratch, Blocks.f_50016_.m_49966_(), 2);
            surface--;
            took++;
        }
        // Raise an ashen rim on a column that was not dug, as long as there is
        // air above it.
        int bulge = took > 0 ? 0 : lip;
        for (int i = 0; i < bulge; i++) {
            // The rim stops at the first block that is not air, so it never overwrites anything
            // above the column.
            if (!level.m_8055_(scratch.m_122178_(x, surface + 1, z)).m_60795_()) {
                break;
            }
            surface++;
            level.m_7731_(scratch, burnt(BirkaScars.ASHEN), 2);
        }
        // With no burn, the column counts as changed only if it was dug or raised.
        if (mark.burn() == BirkaScars.CLEAN) {
            return took > 0 || bulge > 0;
        }
        // The burn starts at the new top, after digging or raising, and goes down at most SKIN
        // blocks, stopping at the first block that is not cloud.
        for (int down = 0; down < SKIN; down++) {
            BlockState at = level.m_8055_(scratch.m_122178_(x, surface - down, z));
            if (!cloud(at)) {
                break;
            }
            if (mark.burn() == BirkaScars.ASHEN
                    && at.m_60713_(SkyBlocks.SCORCHED_CLOUD.get())) {
                // Ash never overwrites scorched cloud.
                continue;
            }
            level.m_7731_(scratch, burnt(mark.burn()), 2);
        }
        return true;
    }

    /** The cloud block for a burn: scorched for {@code SCORCHED}, ashen otherwise. */
    private static BlockState burnt(byte burn) {
        return (burn == BirkaScars.SCORCHED
                ? SkyBlocks.SCORCHED_CLOUD.get()
                : SkyBlocks.ASHEN_CLOUD.get()).m_49966_();
    }

    /**
     * Ashen and scorched cloud count as cloud as well, so a column burnt once can still be dug and
     * burnt again.
     */
    public static boolean cloud(BlockState state) {
        return state.m_60713_(SkyBlocks.ISLAND_CLOUD.get())
                || state.m_60713_(SkyBlocks.ASHEN_CLOUD.get())
                || state.m_60713_(SkyBlocks.SCORCHED_CLOUD.get());
    }
}
