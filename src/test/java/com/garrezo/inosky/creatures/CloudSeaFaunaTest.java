/*
 * Tests the cloud-sea creatures in a server level that each test builds through Spot: a sky fish
 * left to swim, the spawn rules of the three cloud fish and the lobster, a shark's choice of
 * target, a burning shark's loot, and a lamprey's bite and hold. Each test opens its own Spot in a
 * try-with-resources block, so the pen is closed when the test ends, even on failure. The sea
 * tests get their pen from sea, which lays the cloud. A step that must change the world is
 * followed by Spot.tickServer or pen.tickUntil before it is checked.
 */
package com.garrezo.inosky.creatures;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.CloudSwimmerEntity;
import com.garrezo.inosky.entities.SkyLampreyEntity;
import com.garrezo.inosky.entities.SkySharkEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** The creatures of the cloud sea: the fish in it, the lobster by it, the shark and the lamprey. */
class CloudSeaFaunaTest {

    /** A pen with a sea of cloud six deep and the given reach, its top block one under the middle. */
    private static Spot sea(int reach) {
        Spot pen = Spot.open(Spot.overworld(), 120, Spot.NO_FLOOR);
        // Lays a single layer at offset -7 under the whole square; x and z both run from -reach to
        // reach, so reach 24 gives a 49 by 49 layer.
        pen.fill(-reach, -7, -reach, reach, -7, reach, Blocks.f_50069_.m_49966_());
        // Offsets -6 through -1 inclusive make the six layers of SEA_CLOUD, resting on the layer
        // laid at -7.
        pen.fill(-reach, -6, -reach, reach, -1, reach, SkyBlocks.SEA_CLOUD.get().m_49966_());
        return pen;
    }

    @Test
    void aSkyFishSwimsAboutInsideTheCloud() {
        // Reach 24 puts the edges of the sea 24 blocks out, far past the 3 blocks the fish has to
        // cover.
        try (Spot pen = sea(24)) {
            // Offset -1.5 falls inside the span from -6 to -1 that sea filled with cloud, so the
            // fish starts inside the cloud.
            CloudSwimmerEntity fish = pen.add(SkyEntities.SKY_FISH.get(), pen.at(0, -1.5, 0));
            Vec3 start = fish.m_20182_();
            int inCloud = 0;
            double farthest = 0;
            // The fish gets 400 single ticks, and every check in the body runs once per tick.
            for (int tick = 0; tick < 400; tick++) {
                Spot.tickServer(1);
                if (fish.isInCloud()) inCloud++;
                // The middle argument is the fish's own current value, so only the other two
                // coordinates of its offset from start count. The message prints Math.sqrt of
                // farthest, so farthest holds a squared distance.
                farthest = Math.max(farthest, fish.m_20182_().m_82531_(start.f_82479_, fish.m_20186_(), start.f_82481_));
                // Checked on every tick rather than only at the end, so a dip that is made up
                // later still fails. -6.0 matches the lowest cloud layer laid by sea.
                assertTrue(fish.m_20186_() > pen.middle.m_123342_() - 6.0, "the fish sank to the sea floor");
            }
            assertTrue(fish.m_6084_(), "the fish did not live through twenty seconds in its sea");
            // More than 360 of the 400 ticks means the fish was in the cloud over 90 percent of
            // the time.
            assertTrue(inCloud > 360, "the fish was in the cloud " + inCloud + " ticks of 400");
            // Because farthest is squared, the limit 9.0 means a greatest reach of more than 3
            // blocks.
            assertTrue(farthest > 9.0, "the fish did not swim about: " + Math.sqrt(farthest) + " blocks at most");
        }
    }

    @Test
    void theFishSpawnInsideTheCloudByItsOwnRule() {
        // This test only asks about spawn rules and moves nothing, so a sea of reach 8 is enough.
        try (Spot pen = sea(8)) {
            ServerLevel level = pen.level;
            BlockPos inSea = pen.middle.m_6625_(3);
            // The three fish types share one placement rule, so the loop runs the same three
            // positions through it for each type.
            for (EntityType<CloudSwimmerEntity> type : List.of(SkyEntities.SKY_FISH.get(),
                    SkyEntities.BALLOON_SKY_FISH.get(), SkyEntities.GIANT_SKY_FISH.get())) {
                // assertSame requires the very IN_CLOUD instance to be registered for the type,
                // not just an equal one.
                assertSame(SkyEntities.IN_CLOUD, SpawnPlacements.m_21752_(type), type + " is not placed in the cloud");
                // The spawn must pass both IN_CLOUD.canSpawnAt called directly and
                // SpawnPlacements.m_217074_ with MobSpawnType.NATURAL.
                assertTrue(SkyEntities.IN_CLOUD.canSpawnAt(level, inSea, type)
                        && SpawnPlacements.m_217074_(type, level, MobSpawnType.NATURAL, inSea, level.f_46441_),
                        type + " may not appear in the cloud sea");
                // This position and the one after it are the refused cases, and the messages name
                // them as the sea's top block and the air over the sea.
                assertFalse(SkyEntities.IN_CLOUD.canSpawnAt(level, pen.middle.m_7495_(), type),
                        type + " may appear in the sea's top block");
                assertFalse(SkyEntities.IN_CLOUD.canSpawnAt(level, pen.middle.m_6630_(2), type),
                        type + " may appear in the air over the sea");
            }
        }
    }

    @Test
    void aNaturalGiantSkyFishKeepsFarFromAnother() {
        try (Spot pen = sea(8)) {
            BlockPos inSea = pen.middle.m_6625_(3);
            EntityType<CloudSwimmerEntity> giant = SkyEntities.GIANT_SKY_FISH.get();
            // The pen's sea reaches only 8 blocks, so this first giant sits 100 blocks along the
            // first offset, well outside it.
            pen.add(giant, pen.at(100, -3, 0));
            assertFalse(SpawnPlacements.m_217074_(giant, pen.level, MobSpawnType.NATURAL, inSea, pen.level.f_46441_),
                    "a giant appeared a hundred blocks from another");
            // The same type and the same spot pass here, with only MobSpawnType changed. So the
            // refusal above comes from the NATURAL reason, not from the spot.
            assertTrue(SpawnPlacements.m_217074_(giant, pen.level, MobSpawnType.SPAWN_EGG, inSea, pen.level.f_46441_),
                    "an egg's giant was kept away by another");
            // A small fish at the same spot under NATURAL still passes, so the distance rule holds
            // only between giants.
            assertTrue(SpawnPlacements.m_217074_(SkyEntities.SKY_FISH.get(), pen.level, MobSpawnType.NATURAL, inSea,
                    pen.level.f_46441_), "a giant keeps the small fish away");
        }
    }

    @Test
    void theLobsterSpawnsOnIslandCloudInTheLightOnly() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 3)) {
            // A single ISLAND_CLOUD block at offset (0, -1, 0), the one spot in the pen where a
            // lobster may stand.
            pen.fill(0, -1, 0, 0, -1, 0, SkyBlocks.ISLAND_CLOUD.get().m_49966_());
            var lobster = SkyEntities.SKY_LOBSTER.get();
            ServerLevel level = pen.level;
            assertSame(SpawnPlacements.Type.ON_GROUND, SpawnPlacements.m_21752_(lobster));
            assertTrue(SpawnPlacements.m_217074_(lobster, level, MobSpawnType.NATURAL, pen.middle, level.f_46441_),
                    "no lobster on island cloud under the open sky");
            // The position from m_122029_ is a different one from middle, and there spawning is
            // refused.
            assertFalse(SpawnPlacements.m_217074_(lobster, level, MobSpawnType.NATURAL, pen.middle.m_122029_(), level.f_46441_),
                    "a lobster on stone");
            // Puts a stone block at offset (0, 3, 0) over the island cloud. The next check is the
            // same call at the same position, so the only thing that turns the answer false is the
            // stone overhead.
            pen.fill(0, 3, 0, 0, 3, 0, Blocks.f_50069_.m_49966_());
            assertFalse(SpawnPlacements.m_217074_(lobster, level, MobSpawnType.NATURAL, pen.middle, level.f_46441_),
                    "a lobster in the dark");
        }
    }

    @Test
    void aSharkGoesForTheWoundedFirst() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 24)) {
            SkySharkEntity shark = pen.add(SkyEntities.SKY_SHARK.get(), pen.at(0, 0, 0));
            // Alone, it cruises in the air above the floor.
            assertTrue(pen.tickUntil(200, () -> shark.m_20186_() > pen.middle.m_123342_() + 2.0), "the shark did not leave the floor");
            // The near player is 5 blocks away and the bleeding one 20, so the shark picks the
            // farther player and distance alone cannot explain its choice.
            ServerPlayer near = pen.player(pen.at(5, 0, 0));
            ServerPlayer bleeding = pen.player(pen.at(-20, 0, 0));
            // Only the far player gets this 10.0F call, so it is the one difference, besides
            // distance, that the shark's choice can follow.
            bleeding.m_21153_(10.0F);
            // Ticking stops at the first tick on which the shark has a target, at most 200, so the
            // assertion sees its first choice and not a later switch.
            for (int i = 0; i < 200 && shark.m_5448_() == null; i++) Spot.tickServer(1);
            assertSame(bleeding, shark.m_5448_(), "the shark went for " + shark.m_5448_());
        }
    }

    /** A shark killed burning drops its fish cooked, as the furnace cooks them. */
    @Test
    void aBurningSharkDropsCookedFish() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 4)) {
            SkySharkEntity shark = pen.add(SkyEntities.SKY_SHARK.get(), pen.at(0, 0, 0));
            // This comes before the loot is rolled at the roll below, which reads the shark
            // through the params built next.
            shark.m_20254_(5);
            // The params carry the shark, its position and a damage source from m_269264_, checked
            // against param set f_81415_.
            LootParams params = new LootParams.Builder(pen.level)
                    .m_287286_(LootContextParams.f_81455_, shark)
                    .m_287286_(LootContextParams.f_81460_, shark.m_20182_())
                    .m_287286_(LootContextParams.f_81457_, pen.level.m_269111_().m_269264_())
                    .m_287235_(LootContextParamSets.f_81415_);
            // The shark's table, found through m_5743_, is rolled once with these params, and the
            // shark is never actually killed.
            List<ItemStack> drops = pen.level.m_7654_().m_278653_().m_278676_(shark.m_5743_()).m_287195_(params);
            // Checked first because the loop below would pass on an empty list.
            assertFalse(drops.isEmpty(), "the burning shark dropped nothing");
            for (ItemStack drop : drops) {
                // Every stack must be cooked_cod, so a single other item fails the test.
                assertTrue(drop.m_150930_(ForgeRegistries.ITEMS.getValue(new ResourceLocation("cooked_cod"))), "the burning shark dropped " + drop);
            }
        }
    }

    @Test
    void aLampreyBitesAndHoldsItsPreyAndLetsGoOnARealBlow() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 8)) {
            SkyLampreyEntity lamprey = pen.add(SkyEntities.SKY_LAMPREY.get(), pen.at(0, 0, 0));
            ServerPlayer prey = pen.player(pen.at(0, 0, 3));
            // Up to 60 ticks, stopping on the first tick that prey.m_20159_() is true, so the
            // checks below see the state just after the bite.
            for (int i = 0; i < 60 && !prey.m_20159_(); i++) Spot.tickServer(1);
            assertTrue(lamprey.isRisen(), "the lamprey did not rise for a player three blocks off");
            assertSame(lamprey, prey.m_20202_(), "the lamprey did not take its prey");
            assertTrue(prey.m_21223_() < prey.m_21233_(), "the bite did not hurt");

            // The prey cannot sneak out of the mouth, nor is a weak blow enough.
            prey.m_20260_(true);
            // One tick goes by between setting the flag and the weak blow, so the lamprey has
            // ticked with its prey sneaking.
            Spot.tickServer(1);
            // A hit from the prey of 2.0F, below FREEING_BLOW, that must not free it.
            lamprey.m_6469_(pen.level.m_269111_().m_269075_(prey), 2.0F);
            Spot.tickServer(1);
            assertTrue(lamprey.holds(prey), "the prey got out of the mouth without a real blow");

            // With the tick before it, twelve ticks pass between the weak hit and the real one.
            Spot.tickServer(11);
            // The blow is exactly FREEING_BLOW, so the release has to happen when the damage
            // equals that value, not only when it is more.
            lamprey.m_6469_(pen.level.m_269111_().m_269075_(prey), SkyLampreyEntity.FREEING_BLOW);
            assertNull(prey.m_20202_(), "a real blow did not free the prey");
            assertTrue(prey.m_6084_(), "the prey died in the mouth");
        }
    }
}
