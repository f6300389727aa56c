package com.garrezo.inosky.gametest;

import com.garrezo.inosky.entities.SkySharkEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
 * Game tests for the sky shark: how it picks its prey, how it hunts a player
 * in an open sky, and its stats, spawns and drops.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkySkySharkGameTests {

    /**
     * This is the structure template every test here uses. With the prefix off, the name is used
     * as it stands.
     */
    private static final String FLOOR = "empty";

    private SkySkySharkGameTests() {
    }

    /** Corners of the box of open sky, relative to the structure. */
    private static final BlockPos SKY_FROM = new BlockPos(-1, 2, -1);
    private static final BlockPos SKY_TO = new BlockPos(5, 7, 10);

    /**
     * Opens a sky: empties the box between the corners and, in the shell
     * around it, replaces every block that does not hold (or would fall)
     * with a solid one.
     */
    private static void openAShutSky(GameTestHelper h, BlockPos from, BlockPos to) {
        ServerLevel level = h.m_177100_();
        BlockPos one = h.m_177449_(from);
        BlockPos other = h.m_177449_(to);
        int x0 = Math.min(one.m_123341_(), other.m_123341_());
        int x1 = Math.max(one.m_123341_(), other.m_123341_());
        int y0 = Math.min(one.m_123342_(), other.m_123342_());
        int y1 = Math.max(one.m_123342_(), other.m_123342_());
        int z0 = Math.min(one.m_123343_(), other.m_123343_());
        int z1 = Math.max(one.m_123343_(), other.m_123343_());

        // The range is one block wider on every side, so the same loop covers the sky and the
        // one-block shell around it.
        for (BlockPos p : BlockPos.m_121976_(x0 - 1, y0 - 1, z0 - 1, x1 + 1, y1 + 1, z1 + 1)) {
            BlockPos b = p.m_7949_();
            boolean sky = b.m_123341_() >= x0 && b.m_123341_() <= x1 && b.m_123342_() >= y0 && b.m_123342_() <= y1
                    && b.m_123343_() >= z0 && b.m_123343_() <= z1;
            if (sky) {
                level.m_46597_(b, Blocks.f_50016_.m_49966_());
                continue;
            }
            BlockState state = level.m_8055_(b);
            // Blocks that stand alone but would fall also count as not holding, because they could
            // drop into the opened sky while the test runs.
            boolean holds = state.m_60838_(level, b) && !(state.m_60734_() instanceof FallingBlock);
            // Only the shell is patched. Blocks that already hold are left as they are.
            if (!holds) level.m_7731_(b, Blocks.f_50375_.m_49966_(), 2);
        }
    }

    /** A position relative to the structure, as text. */
    private static String relative(GameTestHelper h, BlockPos pos) {
        // The world position is offset by the absolute position of the structure origin, so the
        // text reads in structure coordinates.
        return pos.m_121996_(h.m_177449_(BlockPos.f_121853_)).m_123344_();
    }

    /** The farthest corner of the opened sky from where the player stands. */
    private static double farthestOfTheSky(Vec3 stand) {
        // Starting at 0 is safe because a distance is never negative, so the first corner always
        // replaces it.
        double far = 0.0;
        // Adding 1 to the far corner reaches the outer face of the last block. From the player at
        // (2.5, 2.0, 1.5) the farthest corner is (6, 8, 11): sqrt(3.5² + 6² + 9.5²) = sqrt(138.5)
        // ≈ 11.8, just inside 12.0.
        for (int x : new int[]{SKY_FROM.m_123341_(), SKY_TO.m_123341_() + 1})
            for (int y : new int[]{SKY_FROM.m_123342_(), SKY_TO.m_123342_() + 1})
                for (int z : new int[]{SKY_FROM.m_123343_(), SKY_TO.m_123343_() + 1})
                    far = Math.max(far, stand.m_82554_(new Vec3(x, y, z)));
        return far;
    }

    /** A survival fake player with the given name, position and health. */
    private static ServerPlayer player(GameTestHelper h, String name, Vec3 at, float health) {
        ServerPlayer player = FakePlayerFactory.get(h.m_177100_(), new GameProfile(UUID.randomUUID(), name));
        player.m_143403_(GameType.SURVIVAL);
        player.m_20219_(h.m_177227_(at));
        player.m_21153_(health);
        return player;
    }

    /**
     * When a sky holds prey fit to eat and prey bleeding, the sky shark
     * reaches for the one already dying.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void aSkySharkGoesForTheWoundedFirst(GameTestHelper h) {
        ServerLevel level = h.m_177100_();

        SkySharkEntity hunter = SkyEntities.SKY_SHARK.get().m_20615_(level);
        hunter.m_20219_(h.m_177227_(new Vec3(0.5, 4.0, 0.5)));

        // A whole player nearby and a bleeding one farther off.
        ServerPlayer whole = player(h, "shark-whole-near", new Vec3(6.5, 4.0, 0.5), 20f);
        ServerPlayer hurt = player(h, "shark-bleeding-far", new Vec3(20.5, 4.0, 0.5), 8f);

        // A healthy player further off, past sight entirely.
        ServerPlayer safeFar = player(h, "shark-whole-far", new Vec3(20.5, 4.0, 4.5), 20f);

        // A wounded player beyond even the smell of blood.
        ServerPlayer unreachable = player(h, "shark-bleeding-beyond", new Vec3(40.5, 4.0, 0.5), 4f);

        // Near and whole against farther and bleeding: the wound takes it.
        h.m_246336_(SkySharkEntity.choose(hunter, List.of(whole, hurt, safeFar)) == hurt,
                "with a whole player at 6 blocks and a bleeding one at 20, the shark chose " + SkySharkEntity.choose(hunter, List.of(whole, hurt, safeFar)));

        // With only the whole ones, the one it can see takes it, however far
        // the other is.
        h.m_246336_(SkySharkEntity.choose(hunter, List.of(whole, safeFar)) == whole,
                "with only whole players, the shark did not take the one within sight");

        // A whole player beyond sight is left alone.
        h.m_246336_(SkySharkEntity.choose(hunter, List.of(safeFar)) == null,
                "a whole player at 20 blocks is prey: only blood carries that far");

        // A bleeding one, farther than even the smell reaches.
        h.m_246336_(SkySharkEntity.choose(hunter, List.of(unreachable)) == null,
                "a bleeding player at 40 blocks is prey: past the smell of blood (32.0)");

        // Its own kind is prey only when wounded, and never itself.
        SkySharkEntity brother = SkyEntities.SKY_SHARK.get().m_20615_(level);
        brother.m_20219_(h.m_177227_(new Vec3(3.5, 4.0, 0.5)));
        SkySharkEntity wounded = SkyEntities.SKY_SHARK.get().m_20615_(level);
        wounded.m_20219_(h.m_177227_(new Vec3(10.5, 4.0, 0.5)));
        // Half of its maximum health makes this shark count as wounded while it stays alive.
        wounded.m_21153_(wounded.m_21233_() * 0.5f);

        // The brother stands at 3 blocks, well within sight, so only its being whole keeps it from
        // being chosen.
        h.m_246336_(SkySharkEntity.choose(hunter, List.of(brother)) == null,
                "a whole sky shark is prey to its own kind");
        h.m_246336_(SkySharkEntity.choose(hunter, List.of(brother, wounded, whole)) == wounded,
                "a wounded sky shark at 10 blocks was passed over for " + SkySharkEntity.choose(hunter, List.of(brother, wounded, whole)));
        // A list holding only the hunter must give null, so the hunter has to be excluded by
        // identity, not by distance.
        h.m_246336_(SkySharkEntity.choose(hunter, List.of(hunter)) == null,
                "the shark chose itself");

        h.m_177412_();
    }

    /**
     * A whole player standing in an opened sky, and a shark that leaves the
     * ground, targets them and strikes.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 400,
            m_177043_ = "inosky_sky_shark_hunts")
    public static void aSkySharkFliesAtThePlayerItSees(GameTestHelper h) {
        ServerLevel level = h.m_177100_();
        openAShutSky(h, SKY_FROM, SKY_TO);

        // The whole opened sky must lie within the shark's sight of the player.
        Vec3 stand = new Vec3(2.5, 2.0, 1.5);
        // This is checked before anything is spawned, so a sky box too large for the shark's sight
        // fails at once instead of timing out after 400 ticks.
        h.m_246336_(farthestOfTheSky(stand) <= 12.0,
                "the test's sky reaches " + String.format("%.1f", farthestOfTheSky(stand)) + " blocks from its player: beyond a shark's sight of 12.0, where one that cruises first is lost");
        ServerPlayer prey = player(h, "shark-prey", stand, 20f);
        level.m_8834_(prey);

        // Spawned higher up, at the far end of the opened sky.
        SkySharkEntity shark = h.m_177176_(SkyEntities.SKY_SHARK.get(), new BlockPos(2, 6, 9));
        // A shark stuck in a block from the start could never fly, so the test fails here instead.
        h.m_246336_(!shark.m_5830_(),
                "the shark was spawned in a wall");
        // Gathered over every tick the success condition is checked.
        final boolean[] flew = new boolean[1];
        final boolean[] targeted = new boolean[1];
        final double[] strayed = new double[1];
        // Each check throws until it holds, so the condition is retried on later ticks. The state
        // text is rebuilt every time so a timeout reports the last tick seen.
        h.m_177361_(() -> {
            // This uses |= so the flag, once set, stays set even after the shark lands again.
            flew[0] |= !shark.m_20096_();
            targeted[0] |= shark.m_5448_() == prey;
            // This keeps the largest distance ever seen, not the current one. It shows whether the
            // shark wandered past its 12-block sight.
            strayed[0] = Math.max(strayed[0], shark.m_20270_(prey));
            int solid = 0;
            // These count any block that has come back into the opened sky, for the failure
            // message only.
            for (BlockPos p : BlockPos.m_121940_(h.m_177449_(SKY_FROM), h.m_177449_(SKY_TO)))
                solid += level.m_8055_(p).m_60795_() ? 0 : 1;
            String state = " [shark at " + relative(h, shark.m_20183_())
                    + ", health " + shark.m_21223_()
                    + ", in a wall " + shark.m_5830_()
                    + ", sees the player " + shark.m_21574_().m_148306_(prey)
                    + ", ever targeted them " + targeted[0]
                    + ", path done " + shark.m_21573_().m_26571_()
                    + ", it went up to " + String.format("%.1f", strayed[0]) + " blocks from the player (its sight: 12.0)"
                    + "; player at " + relative(h, prey.m_20183_())
                    + ", alive " + prey.m_6084_() + ", removed " + prey.m_213877_()
                    + "; " + solid + " blocks back in the opened sky]";
            h.m_246336_(shark.m_6084_(),
                    "the shark died" + state);
            h.m_246336_(shark.m_5448_() == prey,
                    "the shark's target is " + shark.m_5448_() + ", not the player" + state);
            // This compares the squared distance, so 9.0 means within 3 blocks. The message takes
            // the square root so it reports plain blocks.
            h.m_246336_(shark.m_20280_(prey) < 9.0 && shark.f_20911_,
                    "the shark has not struck: it is " + String.format("%.1f", Math.sqrt(shark.m_20280_(prey))) + " blocks from the player" + state);
            h.m_246336_(flew[0],
                    "the shark never left the ground" + state);
            // The prey is removed only after every check above has passed, once the hunt has
            // succeeded.
            prey.m_146870_();
        });
    }

    /**
     * The sky shark's stats, the biomes it spawns in, and what it drops.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void aSkySharkIsOfUpperYard(GameTestHelper h) {
        ServerLevel level = h.m_177100_();

        SkySharkEntity hunter = SkyEntities.SKY_SHARK.get().m_20615_(level);
        // These are exact float and double comparisons, so the attribute values must match
        // exactly.
        h.m_246336_(hunter.m_21233_() == 24.0f
                        && hunter.m_21133_(Attributes.f_22281_) == 5.0
                        && hunter.m_21133_(Attributes.f_22284_) == 0.0,
                "a sky shark has " + hunter.m_21233_() + " HP, attack " + hunter.m_21133_(Attributes.f_22281_) + ", armor " + hunter.m_21133_(Attributes.f_22284_) + " - wanted 24, 5 and 0, under a Shandia's");

        // In the Upper Yard biomes it spawns two or three together, rarer
        // than the cloud wolves; in the angel and cloud sea biomes, never.
        Registry<Biome> biomes = level.m_9598_().m_175515_(Registries.f_256952_);
        for (ResourceKey<Biome> key : List.of(
                SkyWorldgenKeys.UPPER_YARD, SkyWorldgenKeys.UPPER_YARD_HEIGHTS)) {
            List<MobSpawnSettings.SpawnerData> creatures = biomes.m_6246_(key).m_47518_()
                    .m_151798_(MobCategory.CREATURE).m_146338_();
            MobSpawnSettings.SpawnerData spawn = creatures.stream()
                    .filter(s -> s.f_48404_ == SkyEntities.SKY_SHARK.get()).findFirst().orElse(null);
            MobSpawnSettings.SpawnerData beast = creatures.stream()
                    .filter(s -> s.f_48404_ == SkyEntities.CLOUD_WOLF.get()).findFirst().orElse(null);
            // The bounds accept any count range inside two to three, such as 2 to 2 or 3 to 3.
            h.m_246336_(spawn != null && spawn.f_48405_ >= 2 && spawn.f_48406_ <= 3,
                    key.m_135782_() + " spawns sky sharks as " + (spawn == null ? "nothing" : spawn.f_48405_ + " to " + spawn.f_48406_) + " - wanted two or three together");
            // Here spawn is never null, because the check above throws first when the shark has no
            // entry.
            h.m_246336_(beast != null && spawn.m_142631_().m_146281_() < beast.m_142631_().m_146281_(),
                    key.m_135782_() + ": sky sharks are as common as the wolves");
        }
        for (ResourceKey<Biome> sea : List.of(
                SkyWorldgenKeys.ANGEL_ISLAND, SkyWorldgenKeys.ANGEL_BEACH, SkyWorldgenKeys.CLOUD_SEA_BIOME)) {
            h.m_246336_(biomes.m_6246_(sea).m_47518_().m_151798_(MobCategory.CREATURE).m_146338_()
                            .stream().noneMatch(s -> s.f_48404_ == SkyEntities.SKY_SHARK.get()),
                    sea.m_135782_() + " spawns sky sharks");
        }

        // Its drops are only fish, one or two at a time.
        hunter.m_20219_(h.m_177227_(new Vec3(1.5, 2.0, 1.5)));
        LootTable table = level.m_7654_()
                .m_278653_().m_278676_(hunter.m_6095_().m_20677_());
        // Loot is random, so it is rolled 100 times to catch a stack that is rarely off.
        for (int i = 0; i < 100; i++) {
            // The parameters are rebuilt on each pass, and the loot table is read once outside the
            // loop.
            LootParams params = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81455_, hunter)
                    .m_287286_(LootContextParams.f_81460_, hunter.m_20182_())
                    .m_287286_(LootContextParams.f_81457_, level.m_269111_().m_269264_())
                    .m_287235_(LootContextParamSets.f_81415_);
            int fish = 0;
            for (ItemStack stack : table.m_287195_(params)) {
                h.m_246336_(stack.m_150930_(Items.f_42526_),
                        "a sky shark dropped " + stack);
                // The stack sizes are added up because the fish may come as several stacks. The
                // bound applies to the total.
                fish += stack.m_41613_();
            }
            h.m_246336_(fish >= 1 && fish <= 2,
                    "a sky shark dropped " + fish + " fish");
        }

        h.m_177412_();
    }
}
