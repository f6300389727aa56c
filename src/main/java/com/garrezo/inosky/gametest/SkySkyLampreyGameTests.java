package com.garrezo.inosky.gametest;

import com.garrezo.inosky.entities.SkyLampreyEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.mojang.authlib.GameProfile;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for {@link com.garrezo.inosky.entities.SkyLampreyEntity}: it lies sunk until a player
 * comes near, rises, bites and holds a close player for about three seconds before letting go, is freed
 * by a real blow but not by a scratch, spawns alone and as the rarest creature in the upper yards and
 * nowhere else, and drops three to five fish.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkySkyLampreyGameTests {

    /** The floor pad. */
    private static final String FLOOR = "empty";

    private SkySkyLampreyGameTests() {
    }

    /** Clears the test area to air and puts glass over any fluid around it and over any empty, replaceable
     *  or falling block on top of it, so nothing flows or falls in. */
    private static void openTheSky(final GameTestHelper helper) {
        final ServerLevel level = helper.m_177100_();
        final BlockPos one = helper.m_177449_(new BlockPos(-3, 2, -3));
        final BlockPos other = helper.m_177449_(new BlockPos(8, 9, 10));
        final int minX = Math.min(one.m_123341_(), other.m_123341_());
        final int maxX = Math.max(one.m_123341_(), other.m_123341_());
        final int minY = Math.min(one.m_123342_(), other.m_123342_());
        final int maxY = Math.max(one.m_123342_(), other.m_123342_());
        final int minZ = Math.min(one.m_123343_(), other.m_123343_());
        final int maxZ = Math.max(one.m_123343_(), other.m_123343_());

        // The loop reaches one block past the area on x, z and the top, but not below minY, so the
        // floor under the test is left as it is.
        for (final BlockPos pos : BlockPos.m_121976_(minX - 1, minY, minZ - 1, maxX + 1, maxY + 1, maxZ + 1)) {
            // Cells inside the area are skipped here because the second loop turns them all to air
            // anyway.
            final boolean insideTheSky = pos.m_123341_() >= minX && pos.m_123341_() <= maxX
                    && pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ
                    && pos.m_123342_() <= maxY;
            if (insideTheSky) {
                continue;
            }
            final BlockState state = level.m_8055_(pos);
            final boolean water = !state.m_60819_().m_76178_();
            final boolean gravel = state.m_60734_() instanceof FallingBlock;
            final boolean lid = pos.m_123342_() > maxY
                    && pos.m_123341_() >= minX && pos.m_123341_() <= maxX
                    && pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ;
            // Fluid is sealed on every side, but air, replaceable or falling blocks are only
            // capped in the layer directly above the area (y above maxY, within x and z). The
            // other sides only need sealing where something could flow in.
            if (water || (lid && (gravel || state.m_60795_() || state.m_247087_()))) {
                // Flag 2 sends the change to clients without updating neighbours, so a
                // neighbouring falling block is not knocked loose while the glass goes in.
                level.m_7731_(pos, Blocks.f_50375_.m_49966_(), 2);
            }
        }
        // Clearing runs after sealing, so any fluid next to the area is already blocked before the
        // cells beside it become air.
        for (final BlockPos pos : BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ)) {
            level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        }
    }

    /** Everything the test would want to know on one line, so that a failure says why. */
    private static String seen(final GameTestHelper helper, final SkyLampreyEntity lamprey, final ServerPlayer prey) {
        final ServerLevel level = helper.m_177100_();
        final StringBuilder out = new StringBuilder(" [lamprey at " + lamprey.m_20183_().m_123344_()
                + " alive " + lamprey.m_6084_()
                + " in a wall " + lamprey.m_5830_()
                + "; prey at " + prey.m_20183_().m_123344_()
                + " alive " + prey.m_6084_()
                + " health " + prey.m_21223_()
                + " removed " + prey.m_213877_()
                + " in " + level.m_8055_(prey.m_20183_()).m_60734_()
                + "; sight " + lamprey.m_142582_(prey)
                + "; difficulty " + level.m_46791_()
                + "; players " + level.m_6907_().size()
                + "; between them:");
        final Vec3 from = lamprey.m_146892_();
        final Vec3 to = prey.m_146892_();
        final Set<String> blocks = new LinkedHashSet<>();
        // Twenty-five evenly spaced samples from eye to eye, including both ends. The
        // LinkedHashSet keeps each block once, in order along the line.
        for (int step = 0; step <= 24; step++) {
            final BlockPos at = BlockPos.m_274446_(from.m_165921_(to, step / 24.0));
            if (!level.m_8055_(at).m_60795_()) {
                blocks.add(level.m_8055_(at).m_60734_() + "@" + at.m_123344_());
            }
        }
        out.append(' ').append(blocks).append("; near:");
        // Lists every entity within twelve blocks of the lamprey's box, for the failure message
        // only.
        for (final Entity other : level.m_45933_(lamprey, lamprey.m_20191_().m_82400_(12))) {
            out.append(' ').append(other.m_6095_().m_147048_()).append('@').append(other.m_20183_().m_123344_());
        }
        return out.append(']').toString();
    }

    /** A fake survival player at full health, placed relative to the test structure. */
    private static ServerPlayer player(final GameTestHelper helper, final String name, final Vec3 at) {
        // A fresh random UUID per call means two players made in one test are never the same fake
        // player.
        final ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), name));
        player.m_143403_(GameType.SURVIVAL);
        player.m_20219_(helper.m_177227_(at));
        player.m_21153_(player.m_21233_());
        // Adding the player to the level is what lets the lamprey's sensing and the level's player
        // list see it.
        helper.m_177100_().m_8834_(player);
        return player;
    }

    /** With nobody near the lamprey stays sunk; a player coming within its sight makes it rise. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 300,
            m_177043_ = "inosky_sky_lamprey_waits")
    public static void aSkyLampreyLiesInWaitAndRisesForAPlayer(final GameTestHelper helper) {
        openTheSky(helper);
        final SkyLampreyEntity lamprey = helper.m_177176_(SkyEntities.SKY_LAMPREY.get(), new BlockPos(2, 2, 2));

        // Alone, it stays sunk.
        helper.m_177306_(60, () -> {
            helper.m_246336_(!lamprey.isRisen(), "a sky lamprey rose with nobody near");
            helper.m_246336_(lamprey.m_20206_() < 1.0F,
                    "sunk, a sky lamprey is " + lamprey.m_20206_() + " blocks high");

            // A player six blocks off: close enough to be within its sight, far enough not to be bitten.
            final ServerPlayer prey = player(helper, "lamprey-waker", new Vec3(2.5, 2, 8.5));
            // 4.5 and 7 are the bounds the test expects for bite reach and sight. The player at z
            // 8.5 and the lamprey at z 2 give about 6.5 blocks, which falls between them.
            helper.m_246336_(lamprey.m_20270_(prey) < 7 && lamprey.m_20270_(prey) > 4.5,
                    "the player is " + lamprey.m_20270_(prey)
                            + " blocks away: wanted between its reach and its sight");

            // Three seconds later it should have risen.
            helper.m_177306_(60, () -> {
                helper.m_246336_(lamprey.isRisen(),
                        "a player six blocks away did not wake the sky lamprey" + seen(helper, lamprey, prey));
                helper.m_246336_(lamprey.m_20206_() > 4.0F,
                        "risen, a sky lamprey is " + lamprey.m_20206_() + " blocks high");
                helper.m_246336_(!prey.m_20159_(), "it bit a player out of its reach");
                helper.m_246336_(lamprey.m_6084_() && !lamprey.m_5830_(),
                        "the lamprey rose into rock");
                // The fake player is discarded before success so it does not carry into later
                // tests in the same level.
                prey.m_146870_();
                helper.m_177412_();
            });
        });
    }

    /** A player close enough is taken and held for about three seconds, then let go, and not taken again
     *  within the test. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 400,
            m_177043_ = "inosky_sky_lamprey_holds")
    public static void aSkyLampreyBitesHoldsAndLetsGo(final GameTestHelper helper) {
        openTheSky(helper);
        final SkyLampreyEntity lamprey = helper.m_177176_(SkyEntities.SKY_LAMPREY.get(), new BlockPos(2, 2, 2));

        // Close enough to bite the moment it rises: three blocks from it.
        final ServerPlayer prey = player(helper, "lamprey-prey", new Vec3(2.5, 2, 5.5));

        // Single-element arrays let the per-tick lambda update these values. -1 means the event
        // has not happened yet.
        final int[] heldAt = {-1};
        final int[] freedAt = {-1};
        final boolean[] escaped = {false};
        final double[] hung = {0, 0};
        final int[] tick = {0};
        // This runs every tick until the test ends, so tick[0] counts ticks since the test
        // started.
        helper.m_177423_(() -> {
            tick[0]++;
            final boolean held = prey.m_20202_() == lamprey;
            if (held && heldAt[0] < 0) {
                heldAt[0] = tick[0];
            }
            // Samples are taken only while the first hold lasts. The last sample before release is
            // what the later checks see.
            if (held && freedAt[0] < 0) {
                // Horizontal distance and height of the held prey relative to the lamprey.
                hung[0] = Math.sqrt(prey.m_20275_(lamprey.m_20185_(), prey.m_20186_(), lamprey.m_20189_()));
                hung[1] = prey.m_20186_() - lamprey.m_20186_();
                // The prey tries to dismount every tick it is held; record whether that ever works.
                prey.m_8127_();
                escaped[0] |= prey.m_20202_() != lamprey && lamprey.m_6084_();
            }
            // freedAt marks the first tick without the hold after the first hold began. A second
            // grab later does not move it.
            if (!held && heldAt[0] >= 0 && freedAt[0] < 0) {
                freedAt[0] = tick[0];
            }
        });

        // 300 ticks give time to rise, about 60 ticks of hold, and some rest after, within the
        // 400-tick limit.
        helper.m_177306_(300, () -> {
            helper.m_246336_(heldAt[0] >= 0,
                    "the sky lamprey never took the player three blocks from it");
            helper.m_246336_(freedAt[0] >= 0,
                    "the sky lamprey never let go (held since tick " + heldAt[0] + ")");
            // About three seconds, give or take a few ticks.
            final int held = freedAt[0] - heldAt[0];
            // Sixty ticks is three seconds at twenty ticks per second. A margin of plus or minus
            // five allows for the tick the hold is noticed on.
            helper.m_246336_(held >= 55 && held <= 65,
                    "the hold lasted " + held + " ticks, not 60 (the prey struggled out: " + escaped[0] + ")");
            // Checked at tick 300, so a re-grab at any time before then that is still in place
            // fails here.
            helper.m_246336_(prey.m_20202_() != lamprey,
                    "the lamprey took the player again within its rest");
            // Held in its mouth, about three blocks out and one to two blocks up, not inside its body.
            helper.m_246336_(hung[0] > 2.7 && hung[0] < 3.4 && hung[1] > 1.0 && hung[1] < 2.2,
                    "the prey hung " + hung[0] + " blocks out and " + hung[1] + " up: not in the mouth");
            helper.m_246336_(!prey.m_20191_().m_82381_(lamprey.m_20191_()),
                    "let go, the prey stands in the lamprey: " + prey.m_20182_() + " in " + lamprey.m_20191_());
            prey.m_146870_();
            helper.m_177412_();
        });
    }

    /** A blow makes it let go; a scratch does not. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 300,
            m_177043_ = "inosky_sky_lamprey_blow")
    public static void aBlowMakesASkyLampreyLetGo(final GameTestHelper helper) {
        openTheSky(helper);
        final SkyLampreyEntity lamprey = helper.m_177176_(SkyEntities.SKY_LAMPREY.get(), new BlockPos(2, 2, 2));
        final ServerPlayer prey = player(helper, "lamprey-held", new Vec3(2.5, 2, 5.5));
        final boolean[] done = {false};

        helper.m_177423_(() -> {
            // Does nothing until the first tick the prey is held, then runs the body exactly once.
            if (done[0] || prey.m_20202_() != lamprey) {
                return;
            }
            // Only once, on the first tick the prey is held.
            done[0] = true;

            // A damage of 1 is the scratch and 6 is the blow. The threshold for letting go lies
            // somewhere above 1 and at most 6.
            lamprey.m_6469_(helper.m_177100_().m_269111_().m_269264_(), 1.0F);
            helper.m_246336_(prey.m_20202_() == lamprey, "a scratch freed the prey");

            // Clear the hurt cooldown so the second hit lands.
            lamprey.f_19802_ = 0;
            lamprey.m_6469_(helper.m_177100_().m_269111_().m_269264_(), 6.0F);
            // The release has to happen inside the hurt call itself, because it is checked
            // straight after, on the same tick.
            helper.m_246336_(prey.m_20202_() != lamprey, "a real blow did not free the prey");
            prey.m_146870_();
            helper.m_177412_();
        });
    }

    /** Its attributes, where and how rarely it spawns, and what it drops. */
    @GameTest(m_177046_ = FLOOR)
    public static void aSkyLampreyIsAloneAndRare(final GameTestHelper helper) {
        final ServerLevel level = helper.m_177100_();
        // Made but not added to the level; it is only used to read attributes and as the loot
        // context.
        final SkyLampreyEntity lamprey = SkyEntities.SKY_LAMPREY.get().m_20615_(level);
        // Exact == comparisons on doubles are fine here because the expected values are whole
        // numbers.
        helper.m_246336_(lamprey.m_21233_() == 120
                        && lamprey.m_21133_(Attributes.f_22281_) == 8
                        && lamprey.m_21133_(Attributes.f_22284_) == 4,
                "a sky lamprey has " + lamprey.m_21233_() + " HP, attack "
                        + lamprey.m_21133_(Attributes.f_22281_) + ", armor "
                        + lamprey.m_21133_(Attributes.f_22284_) + " - wanted 120, 8 and 4");

        // In the upper yards it spawns alone and no creature there has a lower weight; elsewhere it
        // does not spawn at all.
        final Registry<Biome> biomes = level.m_9598_().m_175515_(Registries.f_256952_);
        for (final ResourceKey<Biome> rare : List.of(SkyWorldgenKeys.UPPER_YARD, SkyWorldgenKeys.UPPER_YARD_HEIGHTS)) {
            final List<MobSpawnSettings.SpawnerData> creatures = biomes.m_6246_(rare).m_47518_()
                    .m_151798_(MobCategory.CREATURE).m_146338_();
            final MobSpawnSettings.SpawnerData one = creatures.stream()
                    .filter(data -> data.f_48404_ == SkyEntities.SKY_LAMPREY.get())
                    .findFirst().orElse(null);
            // Both minimum and maximum group size must be 1, so it never spawns in groups.
            helper.m_246336_(one != null && one.f_48405_ == 1 && one.f_48406_ == 1,
                    rare.m_135782_() + " does not spawn the sky lamprey alone");
            // Ties are allowed: another creature with the same weight still passes.
            helper.m_246336_(creatures.stream().allMatch(
                            data -> data == one
                                    || data.m_142631_().m_146281_() >= one.m_142631_().m_146281_()),
                    rare.m_135782_() + ": something is rarer than the sky lamprey");
        }
        for (final ResourceKey<Biome> elsewhere : List.of(
                SkyWorldgenKeys.ANGEL_ISLAND, SkyWorldgenKeys.ANGEL_BEACH, SkyWorldgenKeys.CLOUD_SEA_BIOME)) {
            helper.m_246336_(biomes.m_6246_(elsewhere).m_47518_()
                            .m_151798_(MobCategory.CREATURE).m_146338_().stream()
                            .noneMatch(data -> data.f_48404_ == SkyEntities.SKY_LAMPREY.get()),
                    elsewhere.m_135782_() + " spawns sky lampreys");
        }
        // Every roll of its loot table gives three to five fish and nothing else.
        lamprey.m_20219_(helper.m_177227_(new Vec3(1.5, 2, 1.5)));
        final LootTable table = level.m_7654_().m_278653_()
                .m_278676_(lamprey.m_6095_().m_20677_());
        // One hundred draws to make it likely that both the low and high ends of a random count
        // would show up if they were outside three to five.
        for (int draw = 0; draw < 100; draw++) {
            final LootParams params = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81455_, lamprey)
                    .m_287286_(LootContextParams.f_81460_, lamprey.m_20182_())
                    .m_287286_(LootContextParams.f_81457_, level.m_269111_().m_269264_())
                    .m_287235_(LootContextParamSets.f_81415_);
            int fish = 0;
            for (final ItemStack stack : table.m_287195_(params)) {
                // Every stack must be the expected item. Counts are summed, because several stacks
                // together still make one drop.
                helper.m_246336_(stack.m_150930_(Items.f_42527_), "a sky lamprey dropped " + stack);
                fish += stack.m_41613_();
            }
            helper.m_246336_(fish >= 3 && fish <= 5, "a sky lamprey dropped " + fish + " fish");
        }
        helper.m_177412_();
    }
}
