package com.garrezo.inosky.gametest;

import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.entities.BirdFlight;
import com.garrezo.inosky.entities.SkyDotBirdEntity;
import com.garrezo.inosky.entities.SkyMountBirdEntity;
import com.garrezo.inosky.entities.SouthBirdEntity;
import com.garrezo.inosky.events.SkyFallHandler;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The birds: facing, taming and riding, the ridden flight, the fall home, where they spawn and
 * what they drop.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyBirdGameTests {

    private static final String FLOOR = "empty";

    private SkyBirdGameTests() {
    }

    /**
     * A South Bird left alone turns its beak to the south.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void aSouthBirdTurnsToTheSouth(GameTestHelper helper) {
        SouthBirdEntity bird = helper.m_177176_(
                SkyEntities.SOUTH_BIRD.get(), new BlockPos(1, 2, 1));
        // Every goal is removed, so no goal can move or turn the bird.
        bird.f_21345_.m_262460_(goal -> true);
        // Start it facing away from the south: any turn here is its own.
        bird.m_146922_(137.0F);
        // Body and head are set as well, so none of them starts already facing south.
        bird.f_20883_ = 137.0F;
        bird.f_20885_ = 137.0F;

        helper.m_177306_(60L, () -> {
            helper.m_246336_(bird.m_20096_(), "the South Bird never came down to the floor");
            // The difference is wrapped to -180..180, so 359 degrees counts as 1 off, not 359.
            float off = Mth.m_14177_(bird.m_146908_() - 0.0F);
            helper.m_246336_(Math.abs(off) < 2.0F, "the South Bird faces " + bird.m_146908_()
                    + " degrees, " + off + " off the south, a stopped bird's beak points south");
            helper.m_246336_(Math.abs(Mth.m_14177_(bird.f_20885_ - 0.0F)) < 2.0F,
                    "its head faces " + bird.f_20885_ + ": the beak is the compass, not the body");
            // The turn itself: from 350 degrees it goes on toward 360, not back.
            helper.m_246336_(SouthBirdEntity.towardSouth(350.0F, 6.0F) == 356.0F,
                    "from 350 degrees the compass goes to " + SouthBirdEntity.towardSouth(350.0F, 6.0F));
            helper.m_177412_();
        });
    }

    /**
     * Taming, saddling and mounting, by the owner only.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void aBirdIsTamedSaddledAndRiddenByItsOwnerOnly(GameTestHelper helper) {
        SkyDotBirdEntity bird = helper.m_177176_(
                SkyEntities.SKY_DOT_BIRD.get(), new BlockPos(2, 2, 2));
        // Goals off, so only the interactions act on it.
        bird.f_21345_.m_262460_(goal -> true);
        Player owner = helper.m_177368_();
        Player stranger = helper.m_177368_();

        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42404_, 64));
        // The loop ends as soon as the bird is tame, so the 64 seeds are an upper bound, not a
        // count that must all be used.
        for (int i = 0; i < 64 && !bird.m_21824_(); i++) {
            bird.m_6071_(owner, InteractionHand.MAIN_HAND);
        }
        helper.m_246336_(bird.m_21824_(), "sixty-four seeds did not tame a Sky Dot Bird");
        helper.m_246336_(bird.ownedBy(owner), "the bird was tamed but not by the one who fed it");

        // Bare-handed on an unsaddled bird: no ride.
        owner.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        bird.m_6071_(owner, InteractionHand.MAIN_HAND);
        helper.m_246336_(!owner.m_20159_(), "an unsaddled bird let its owner on");

        // An unanswered click on an unsaddled bird is repeated before the saddle goes on; the
        // check after it asks only that the saddle went on.
        bird.m_6071_(owner, InteractionHand.MAIN_HAND);

        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42450_));
        bird.m_6071_(owner, InteractionHand.MAIN_HAND);
        helper.m_246336_(bird.m_6254_(), "the owner's saddle did not go on");

        // A stranger's bare hand is passed over.
        stranger.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // PASS, not a refusal that consumes the click, is what the stranger's empty hand must get.
        helper.m_246336_(bird.m_6071_(stranger, InteractionHand.MAIN_HAND) == InteractionResult.PASS,
                "a stranger's click was answered - it is somebody else's bird");
        helper.m_246336_(!stranger.m_20159_(), "a stranger got on somebody else's bird");

        owner.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        bird.m_6071_(owner, InteractionHand.MAIN_HAND);
        helper.m_246336_(owner.m_20202_() == bird, "the saddled bird did not let its owner on");
        helper.m_246336_(bird.m_6688_() == owner, "its owner is on its back and does not steer it");

        // A stranger forced onto its back does not get to steer it.
        owner.m_8127_();
        // The second argument forces the stranger on, past the bird's own rules for who may mount.
        stranger.m_7998_(bird, true);
        helper.m_246336_(bird.m_6688_() == null,
                "a stranger set on its back by force steers it - it must fly with nobody it was not tamed by");

        stranger.m_8127_();
        bird.m_146870_();
        helper.m_177412_();
    }

    /**
     * A rider is let off only where the bird stands, never in the air.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void aRiderIsNotLetOffInTheAir(GameTestHelper helper) {
        SkyDotBirdEntity bird = helper.m_177176_(
                SkyEntities.SKY_DOT_BIRD.get(), new BlockPos(2, 2, 2));
        bird.f_21345_.m_262460_(goal -> true);
        // The 20-tick wait lets the bird fall and land, so the y read here is the floor it stands
        // on.
        helper.m_177306_(20L, () -> {
            helper.m_246336_(bird.m_20096_(), "the bird never stood on the floor");
            double x = bird.m_20185_();
            double landed = bird.m_20186_();
            double z = bird.m_20189_();

            Player owner = helper.m_177368_();
            // It is tamed by the owner and its target is cleared, so nothing but the rider moves
            // it.
            bird.m_21828_(owner);
            bird.m_5853_(null);
            // Gravity is turned off so the bird stays at the 6-block height it is moved to.
            bird.m_20242_(true);

            // Set on its back directly.
            owner.m_7998_(bird, true);

            // Sneaking in the air must not let the rider down.
            owner.m_20260_(true);
            bird.m_6034_(x, landed + 6.0, z);
            // The onGround flag is lowered in both cases: in the air the position alone must keep
            // the rider on, and on the floor the position alone must let them off.
            bird.m_6853_(false);
            owner.m_8127_();
            helper.m_246336_(owner.m_20202_() == bird,
                    "sneaking in the air dropped the rider out of the sky");

            // On the floor it does, even with the bird's onGround flag down, as the server sees
            // a bird that its rider is flying.
            bird.m_6034_(x, landed, z);
            bird.m_6853_(false);
            owner.m_8127_();
            helper.m_246336_(!owner.m_20159_(),
                    "sneaking on a landed bird did not let the rider off - its onGround flag is down, "
                            + "as the server sees a bird its rider flies");

            // Letting the riders go for the fall home must not hold them in the air.
            owner.m_7998_(bird, true);
            bird.m_6034_(x, landed + 6.0, z);
            bird.letRidersGo();
            // After letRidersGo, holdsInTheAir must be false for this rider, so the fall home can
            // move them between levels.
            helper.m_246336_(!SkyMountBirdEntity.holdsInTheAir(bird, owner),
                    "the fall home cannot take the rider off for the transfer");

            owner.m_8127_();
            bird.m_146870_();
            helper.m_177412_();
        });
    }

    /**
     * The ridden flight step on its own: the controls in, the velocity out. No bird is spawned.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 20)
    public static void theRiddenFlightClimbsHoversDivesAndSteers(GameTestHelper helper) {
        Vec3 still = Vec3.f_82478_;

        // Jump climbs at the bird's rate, sneak descends at the bird's rate.
        helper.m_246336_(BirdFlight.steer(still, new Vec3(0, 1, 0), 0f, 0.1f, 0.3, 0.5).f_82480_ == 0.3,
                "jump does not climb at the bird's rate");
        helper.m_246336_(BirdFlight.steer(still, new Vec3(0, -1, 0), 0f, 0.1f, 0.3, 0.5).f_82480_ == -0.5,
                "sneak does not descend at the bird's rate");

        // Neither: the bird settles. From a climb it must end at no vertical speed at all -
        // that is the hover.
        Vec3 v = new Vec3(0, 0.3, 0);
        // 20 ticks is one second.
        for (int i = 0; i < 20; i++) {
            v = BirdFlight.steer(v, Vec3.f_82478_, 0f, 0.1f, 0.3, 0.5);
        }
        helper.m_246336_(Math.abs(v.f_82480_) < 1e-5,
                "with neither key it does not settle to a hover: " + v.f_82480_ + " after a second");

        // Forward follows the rider's yaw: 0 faces south (+z), 90 faces west (-x).
        Vec3 south = BirdFlight.steer(still, new Vec3(0, 0, 1), 0f, 0.1f, 0.3, 0.5);
        // A speed of 0.1 gives a bit over 0.09 forward at once; the sideways part must stay near
        // zero.
        helper.m_246336_(south.f_82481_ > 0.09 && Math.abs(south.f_82479_) < 1e-6,
                "forward at a yaw of 0 does not go south (+z): " + south);
        Vec3 west = BirdFlight.steer(still, new Vec3(0, 0, 1), 90f, 0.1f, 0.3, 0.5);
        helper.m_246336_(west.f_82479_ < -0.09 && Math.abs(west.f_82481_) < 1e-6,
                "forward at a yaw of 90 does not go west (-x): " + west);
        Vec3 strafe = BirdFlight.steer(still, new Vec3(1, 0, 0), 0f, 0.1f, 0.3, 0.5);
        helper.m_246336_(strafe.f_82479_ > 0.09,
                "a strafe at a yaw of 0 does not go to +x, as one does on foot: " + strafe);

        // Drag slows the horizontal and leaves the vertical alone.
        helper.m_246336_(BirdFlight.drag(new Vec3(1, 0.2, 1)).f_82479_ < 1
                        && BirdFlight.drag(new Vec3(1, 0.2, 1)).f_82480_ == 0.2,
                "the air's drag should slow the horizontal and leave the climb to the keys");
        helper.m_177412_();
    }

    /**
     * A bird sent home from Skypiea brings its rider along to the overworld.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void aBirdTakesItsRiderHome(GameTestHelper helper) {
        ServerLevel sky = helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        ServerLevel overworld = helper.m_177100_().m_7654_().m_129783_();
        // Fixed x and z away from the test area; the pair starts 8 blocks under the return height,
        // where sendHome moves them.
        int x = 811;
        int z = 523;
        SkyDotBirdEntity bird = SkyEntities.SKY_DOT_BIRD.get()
                .m_20615_(sky);
        Villager rider = EntityType.f_20492_.m_20615_(sky);
        helper.m_246336_(bird != null && rider != null, "could not make a bird and its rider");

        bird.m_7678_(x + 0.5, SkyConfig.returnY() - 8, z + 0.5, 0.0F, 0.0F);
        rider.m_7678_(x + 0.5, SkyConfig.returnY() - 8, z + 0.5, 0.0F, 0.0F);
        sky.m_7967_(bird);
        sky.m_7967_(rider);
        rider.m_7998_(bird, true);

        Entity home = SkyFallHandler.sendHome(bird);
        // The entity sendHome returns stands for the bird in the overworld; the rider is checked
        // on it, not on the first bird.
        helper.m_246336_(home != null && home.m_9236_() == overworld,
                "the bird did not come back to the overworld");
        // The rider is checked three ticks later, after it has had time to arrive.
        helper.m_177306_(3L, () -> {
            helper.m_246336_(home.m_146895_() instanceof Villager,
                    "the bird came home without its rider - " + home.m_20197_());
            home.m_20197_().forEach(Entity::m_146870_);
            home.m_146870_();
            helper.m_177412_();
        });
    }

    /**
     * Which creatures each Skypiea biome spawns, and that none of them spawns monsters.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 20)
    public static void skypiaBiomesSpawnTheirBirds(GameTestHelper helper) {
        Registry<Biome> biomes = helper.m_177100_().m_9598_().m_175515_(Registries.f_256952_);
        Set<EntityType<?>> yard = creatures(biomes.m_6246_(SkyWorldgenKeys.UPPER_YARD));
        Set<EntityType<?>> heights = creatures(biomes.m_6246_(SkyWorldgenKeys.UPPER_YARD_HEIGHTS));
        Set<EntityType<?>> angel = creatures(biomes.m_6246_(SkyWorldgenKeys.ANGEL_ISLAND));

        Set<EntityType<?>> birds = Set.of(SkyEntities.SOUTH_BIRD.get(),
                SkyEntities.SKY_DOT_BIRD.get(), SkyEntities.THREE_JO_BIRD.get(), SkyEntities.GIANT_DOG.get(),
                SkyEntities.CLOUD_WOLF.get(), SkyEntities.SKY_SHARK.get(), SkyEntities.SKY_LAMPREY.get(),
                SkyEntities.DIVINE_SOLDIER.get());

        // The Upper Yard and its heights spawn the same creatures.
        helper.m_246336_(yard.equals(birds), "the Upper Yard spawns " + yard);
        helper.m_246336_(heights.equals(birds), "the Upper Yard's heights spawn " + heights);
        helper.m_246336_(angel.equals(Set.of(SkyEntities.SKY_DOT_BIRD.get(),
                SkyEntities.CLOUD_FOX.get())), "an Angel Island spawns " + angel);
        Set<EntityType<?>> beach = creatures(biomes.m_6246_(SkyWorldgenKeys.ANGEL_BEACH));
        helper.m_246336_(beach.equals(Set.of(SkyEntities.SKY_LOBSTER.get())),
                "an Angel Beach spawns " + beach);
        Set<EntityType<?>> sea = creatures(biomes.m_6246_(SkyWorldgenKeys.CLOUD_SEA_BIOME));
        helper.m_246336_(sea.isEmpty(), "the cloud sea spawns " + sea + " as land creatures");

        // No Skypiea biome has monsters in its spawn list.
        List<ResourceKey<Biome>> islands = List.of(SkyWorldgenKeys.UPPER_YARD,
                SkyWorldgenKeys.UPPER_YARD_HEIGHTS, SkyWorldgenKeys.ANGEL_ISLAND, SkyWorldgenKeys.ANGEL_BEACH,
                SkyWorldgenKeys.CLOUD_SEA_BIOME);
        for (var key : islands) {
            // For each biome, the list of monster spawns must be empty.
            helper.m_246336_(biomes.m_6246_(key).m_47518_().m_151798_(MobCategory.MONSTER).m_146337_(),
                    key.m_135782_() + " spawns monsters, and nothing in the dimension type keeps them off an island");
        }
        helper.m_177412_();
    }

    /**
     * Returns the set of entity types in a biome's creature spawn list; types listed twice count
     * once.
     */
    private static Set<EntityType<?>> creatures(Biome biome) {
        return biome.m_47518_().m_151798_(MobCategory.CREATURE).m_146338_().stream()
                .<EntityType<?>>map(data -> data.f_48404_)
                .collect(Collectors.toSet());
    }

    /**
     * Each bird's loot table drops feathers and raw meat within its ranges, and nothing else.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 60)
    public static void eachBirdDropsFeathersAndMeat(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        record Measure(EntityType<?> type, int featherMin, int featherMax, int meatMin, int meatMax) {
        }
        for (Measure m : List.of(
                new Measure(SkyEntities.SOUTH_BIRD.get(), 1, 3, 1, 2),
                new Measure(SkyEntities.SKY_DOT_BIRD.get(), 1, 3, 1, 2),
                new Measure(SkyEntities.THREE_JO_BIRD.get(), 2, 5, 2, 3))) {
            Entity bird = m.type().m_20615_(level);
            helper.m_246336_(bird != null, "could not make a " + m.type());
            // Placed in the test area, so its loot has a position.
            bird.m_20219_(helper.m_177227_(new Vec3(1.5, 2.0, 1.5)));
            LootTable table = level.m_7654_().m_278653_()
                    .m_278676_(m.type().m_20677_());
            // Many draws, so the ranges are checked across the spread.
            for (int draw = 0; draw < 200; draw++) {
                LootParams params = new LootParams.Builder(level)
                        .m_287286_(LootContextParams.f_81455_, bird)
                        .m_287286_(LootContextParams.f_81460_, bird.m_20182_())
                        .m_287286_(LootContextParams.f_81457_, level.m_269111_().m_269264_())
                        .m_287235_(LootContextParamSets.f_81415_);
                int feathers = 0;
                int meat = 0;
                // Amounts are summed over every stack, since one item may come in several stacks.
                for (ItemStack stack : table.m_287195_(params)) {
                    // Anything else is not a bird's drop.
                    if (stack.m_150930_(Items.f_42402_)) {
                        feathers += stack.m_41613_();
                    } else if (stack.m_150930_(Items.f_42581_)) {
                        meat += stack.m_41613_();
                    } else {
                        helper.m_177284_(m.type() + " dropped " + stack + ", which is not a bird's");
                    }
                }
                helper.m_246336_(feathers >= m.featherMin() && feathers <= m.featherMax(),
                        m.type() + " dropped " + feathers + " feathers, not "
                                + m.featherMin() + " to " + m.featherMax());
                helper.m_246336_(meat >= m.meatMin() && meat <= m.meatMax(),
                        m.type() + " dropped " + meat + " raw meat, not "
                                + m.meatMin() + " to " + m.meatMax());
            }
            bird.m_146870_();
        }
        helper.m_177412_();
    }
}
