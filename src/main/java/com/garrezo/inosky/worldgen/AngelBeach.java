package com.garrezo.inosky.worldgen;

import com.garrezo.inosky.init.SkyBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * <b>Angel Beach</b>: the dials that grow on the island cloud of the angel beach biome.
 *
 * <p>Dials are picked by weight from a fixed list of registry names, and only grow while
 * fewer than a cap of them lie around the growth spot.
 */
public final class AngelBeach {

    private AngelBeach() {}

    /** Terrain mask threshold of the beach. */
    public static final double MASK = 0.2;

    /** Default growth chance. */
    public static final int DEFAULT_CHANCE = 2000;
    /** Default max dials around a growth spot. */
    public static final int DEFAULT_CAP = 2;

    /** Horizontal radius of the area counted around a growth spot. */
    public static final int RADIUS = 8;

    // ─────────────────── dials ───────────────────
    // Dials by registry name; WEIGHTS holds the relative weight of each entry, in the same order.
    private static final String[] DIALS = {
            "mineminenomi:breath_dial",
            "mineminenomi:flash_dial",
            "mineminenomi:milky_dial",
            "mineminenomi:eisen_dial",
            "mineminenomi:axe_dial",
            "mineminenomi:flame_dial",
            "mineminenomi:impact_dial",
            "mineminenomi:reject_dial",
            "inosky:lamp_dial",
            "inosky:heat_dial",
            "inosky:tone_dial",
            "inosky:water_dial",
            "inosky:flavor_dial",
            "inosky:ball_dial",
            "inosky:jet_dial",
            "inosky:vision_dial",
            "inosky:conch",
    };
    /**
     * Must have exactly one entry per DIALS entry in the same order; pickDial walks both arrays by
     * DIALS.length, so a shorter WEIGHTS array throws and a longer one leaves its tail
     * unreachable.
     */
    private static final int[] WEIGHTS = {
            250,                // Breath
            200,                // Flash
            200,                // Milky
            150,                // Eisen
            150,                // Axe
            30,
            15,
            5,
            60,
            60,
            60, 60, 60, 60,
            12, 12,
            250,
    };

    /**
     * True if the block is one of the angel-beach dials (compared by registry name).
     */
    public static boolean isDial(BlockState state) {
        // The dial check goes by registry name, so a block with no key, or one outside DIALS,
        // counts as no dial.
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) return false;
        String s = id.toString();
        for (String dial : DIALS) if (dial.equals(s)) return true;
        return false;
    }

    /**
     * Picks a dial block by weight.
     */
    public static Block pickDial(RandomSource random) {
        // The total is summed again on every call; with the weights shown it is 1634, so breath is
        // drawn with odds 250/1634.
        int total = 0;
        for (int w : WEIGHTS) total += w;
        // r lies in 0..total-1, and subtracting weights in order lands it in exactly one slot.
        // With a draw of 449, breath leaves 199 and flash leaves -1, so flash is picked.
        int r = random.m_188503_(total);
        for (int i = 0; i < DIALS.length; i++) {
            r -= WEIGHTS[i];
            if (r < 0) return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(DIALS[i]));
        }
        // This line is only reached if the loop never goes below zero, which the bound on r rules
        // out while all weights are positive.
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(DIALS[0]));
    }

    /**
     * Can a dial grow on this ground: below y 78, on island cloud with air above, in the
     * {@code ANGEL_BEACH} biomes and outside any structure.
     */
    public static boolean canGrowAt(ServerLevel level, BlockPos ground) {
        BlockPos above = ground.m_7494_();
        // The height limit is strict, so ground at y 77 can grow a dial and ground at y 78 cannot.
        return ground.m_123342_() < 78
                && level.m_8055_(ground).m_60713_(SkyBlocks.ISLAND_CLOUD.get())
                && level.m_8055_(above).m_60795_()
                && level.m_204166_(ground).m_203565_(SkyWorldgenKeys.ANGEL_BEACH)
                && level.m_215010_().m_220522_(ground).isEmpty();
    }

    /**
     * Places a picked dial above {@code ground}, unless at least {@code cap} dials already lie
     * in the 17×7×17 box around it. Returns the placed block, or {@code null} when nothing was placed.
     */
    @Nullable
    public static Block grow(ServerLevel level, BlockPos ground, RandomSource random, int cap) {
        int dials = 0;
        // The box spans 17×7×17 blocks centred on the ground. The count stops at cap, so a cap of
        // 0 or less returns on the first dial found, and a box with no dials at all still grows
        // one.
        for (BlockPos p : BlockPos.m_121940_(ground.m_7918_(-RADIUS, -3, -RADIUS), ground.m_7918_(RADIUS, 3, RADIUS)))
            if (isDial(level.m_8055_(p)) && ++dials >= cap) return null; // saturated → pass
        Block dial = pickDial(random);
        // The registry lookup can come back empty for a name that is not registered, and then
        // nothing is placed.
        if (dial == null) return null;
        // The dial goes on the block above the ground, which is the air block canGrowAt checks
        // for.
        level.m_7731_(ground.m_7494_(), dial.m_49966_(), 3);
        return dial;
    }
}
