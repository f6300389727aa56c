/*
 * Tests the ten priest ordeals. The registry test walks the five standard challenges and their
 * hard versions as two index-aligned lists, checking stars, menu order, category, reward tables
 * and showcase targets. Each arena test opens a Spot, starts one ordeal with Arena.start and
 * inspects what it placed, through the only, box and count helpers. The arena field holds that
 * Spot so that close can release it after every test. The last test completes the four priests on
 * a player and checks that Enel's ordeal is granted exactly once.
 */
package com.garrezo.inosky.challenges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.EnelEntity;
import com.garrezo.inosky.entities.FuzaEntity;
import com.garrezo.inosky.entities.GedatsuEntity;
import com.garrezo.inosky.entities.HolyEntity;
import com.garrezo.inosky.entities.OhmEntity;
import com.garrezo.inosky.entities.SatoriEntity;
import com.garrezo.inosky.entities.ShuraEntity;
import com.garrezo.inosky.entities.SurpriseCloudEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyAdvancements;
import com.garrezo.inosky.init.SkyChallenges;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeDifficulty;
import xyz.pixelatedw.mineminenomi.data.entity.challenge.ChallengeCapability;
import xyz.pixelatedw.mineminenomi.data.entity.challenge.IChallengeData;

/** The ten ordeals: how they are registered, what starting one sets down, and how Enel's opens. */
class OrdealSetupTest {
    /**
     * Set only by the tests that open an arena; the registry tests leave it null.
     */
    private Spot arena;

    @AfterEach
    void close() {
        // The null check is needed because the two registry tests never open an arena.
        if (this.arena != null) this.arena.close();
    }

    @Test
    void theTenOrdealsAreChallengesOfTheBaseModWithTheirStarsOrderAndRewards() {
        // The server is needed below for the loot data lookup and for the overworld the showcases
        // are built in.
        var server = Spot.server();
        // Index-aligned with hard and stars: hard.get(i) is the hard version of standard.get(i),
        // and stars[i] is that standard challenge's star count and reward factor.
        List<RegistryObject<ChallengeCore<?>>> standard = List.of(SkyChallenges.SATORI, SkyChallenges.SHURA,
                SkyChallenges.GEDATSU, SkyChallenges.OHM, SkyChallenges.ENEL);
        List<RegistryObject<ChallengeCore<?>>> hard = List.of(SkyChallenges.SATORI_HARD, SkyChallenges.SHURA_HARD,
                SkyChallenges.GEDATSU_HARD, SkyChallenges.OHM_HARD, SkyChallenges.ENEL_HARD);
        int[] stars = {2, 2, 2, 3, 4};
        // Holds the order of the previous pair's hard challenge, starting at 0, so each standard
        // challenge must sort after the previous hard one; e.g. if Satori's hard version has order
        // 2, Shura must have 3 or more.
        int last = 0;
        for (int i = 0; i < 5; i++) {
            // Looks the challenge up in the base mod's registry by its path under the inosky
            // namespace, so the assertSame below proves SkyChallenges holds the registered object
            // itself.
            ChallengeCore<?> core = WyRegistry.CHALLENGES.get().getValue(new ResourceLocation("inosky", standard.get(i).getId().m_135815_()));
            ChallengeCore<?> harder = hard.get(i).get();
            assertSame(standard.get(i).get(), core);
            assertTrue(SkyChallenges.isOrdeal(core) && SkyChallenges.isOrdeal(harder));
            assertEquals(ChallengeDifficulty.STANDARD, core.getDifficulty());
            // The challenge id is the failure message, so a wrong star count names its ordeal.
            assertEquals(stars[i], core.getDifficultyStars(), core.getId());
            assertEquals(stars[i], core.getRewardsFactor());
            assertSame(harder, core.getHardVersion());
            assertEquals(SkyChallenges.PRIESTS, core.getCategory());
            // The menu runs Satori, Shura, Gedatsu, Ohm, Enel, each hard one right after its own.
            assertTrue(core.getOrder() > last && harder.getOrder() > core.getOrder(), core.getId());
            // The next pair must start after this hard version, not after the standard one.
            last = harder.getOrder();
            // Every standard ordeal must build an OrdealChallenge when started.
            assertInstanceOf(OrdealChallenge.class, core.createChallenge());
            for (ChallengeCore<?> rated : List.of(core, harder)) {
                // Standard and hard alike take their reward table from rewards/ plus their own id
                // in the inosky namespace.
                assertEquals(new ResourceLocation("inosky", "rewards/" + rated.getId()), rated.getRewards());
                // The name must resolve through the server's loot data to something other than
                // LootTable.f_79105_, so each named table has to be present.
                assertNotSame(LootTable.f_79105_, server.m_278653_().m_278676_(rated.getRewards()), rated.getId());
            }
        }
        // The first showcase entry of each standard ordeal, built in the overworld, must be that
        // priest's entity, in the same order as the list.
        assertEquals(List.of(SatoriEntity.class, ShuraEntity.class, GedatsuEntity.class, OhmEntity.class, EnelEntity.class),
                standard.stream().map(core -> core.get().getTargetShowcase(server.m_129783_())[0].getClass()).toList());
    }

    @Test
    void hardOrdealsAreTenStarsUpAndLeadNowhere() {
        Spot.server();
        // Each hard star count is the standard one plus ten: 2 → 12 for the first three priests, 3
        // → 13 for Ohm and 4 → 14 for Enel.
        assertEquals(List.of(12, 12, 12, 13, 14), List.of(SkyChallenges.SATORI_HARD, SkyChallenges.SHURA_HARD,
                SkyChallenges.GEDATSU_HARD, SkyChallenges.OHM_HARD, SkyChallenges.ENEL_HARD).stream()
                .map(core -> core.get().getDifficultyStars()).toList());
        assertEquals(ChallengeDifficulty.HARD, SkyChallenges.OHM_HARD.get().getDifficulty());
        // A hard challenge has no hard version of its own, so the chain stops after one step.
        assertNull(SkyChallenges.OHM_HARD.get().getHardVersion());
        // The title key is challenge., then the namespace, then the challenge path.
        assertEquals("challenge.inosky.ohm_hard", SkyChallenges.OHM_HARD.get().getUnlocalizedTitle());
    }

    @Test
    void theOrdealOfBallsLaysItsGroundAndSetsSatoriAmongHerClouds() {
        // The Spot is stored in the field before starting, so close releases it even if an
        // assertion fails.
        this.arena = Arena.open(0);
        Arena.start(this.arena, SkyChallenges.SATORI.get());

        // only fails unless exactly one Satori stands in the search box.
        SatoriEntity satori = only(SatoriEntity.class);
        // Satori's landing point is -15, -3, -15 from the middle; Gedatsu is checked at the same
        // point below.
        assertEquals(this.arena.middle.m_7918_(-15, -3, -15), satori.m_20183_());
        // The Milky Road counts as laid once more than 380 milky cloud blocks lie in count's
        // region.
        assertTrue(count(SkyBlocks.MILKY_CLOUD.get()) > 380, "the Milky Road");
        List<SurpriseCloudEntity> clouds = this.arena.level.m_45976_(SurpriseCloudEntity.class, box());
        // The number of surprise clouds in the box must equal OrdealGround.CLOUDS exactly, and
        // each one must belong to this Satori and float.
        assertEquals(OrdealGround.CLOUDS, clouds.size());
        assertTrue(clouds.stream().allMatch(cloud -> cloud.owner() == satori && cloud.isFloating()));
    }

    @Test
    void theOrdealOfStringLaysItsStringsAndSetsShuraOnFuza() {
        this.arena = Arena.open(0);
        Arena.start(this.arena, SkyChallenges.SHURA.get());

        ShuraEntity shura = only(ShuraEntity.class);
        FuzaEntity fuza = only(FuzaEntity.class);
        // More than 20 string cloud blocks must be laid.
        assertTrue(count(SkyBlocks.STRING_CLOUD.get()) > 20, "the strings");
        // Fuza names Shura as its rider straight after the start, although he is not mounted until
        // he ticks.
        assertSame(shura, fuza.rider());
        // Shura mounts on his first tick of AI.
        this.arena.tick(1);
        assertSame(fuza, shura.m_20202_());
    }

    @Test
    void theOrdealOfSwampDigsItsPoolsAndSetsGedatsuDown() {
        this.arena = Arena.open(0);
        Arena.start(this.arena, SkyChallenges.GEDATSU.get());

        // Gedatsu shares Satori's landing point, -15, -3, -15 from the middle.
        assertEquals(this.arena.middle.m_7918_(-15, -3, -15), only(GedatsuEntity.class).m_20183_());
        // The swamp pools count as dug once more than 100 swamp cloud blocks lie in the region.
        assertTrue(count(SkyBlocks.SWAMP_CLOUD.get()) > 100, "the pools");
    }

    @Test
    void theOrdealOfIronLaysPlatesAndRaisesTheCageWithOhmAndHoly() {
        this.arena = Arena.open(0);
        Arena.start(this.arena, SkyChallenges.OHM.get());

        OhmEntity ohm = only(OhmEntity.class);
        HolyEntity holy = only(HolyEntity.class);
        assertTrue(count(SkyBlocks.IRON_PLATE.get()) > 10, "the plates");
        // The cage starts at step 0.
        assertEquals(0, ohm.cage().step());
        // The iron cloud count must equal the cage's standing count, which must exceed 1000, so
        // every standing cage block falls inside count's region and no other iron cloud lies
        // there.
        assertTrue(ohm.cage().standing() > 1000 && count(SkyBlocks.IRON_CLOUD.get()) == ohm.cage().standing());
        // Holy stands three blocks past Ohm's landing point and takes up his target.
        assertEquals(this.arena.middle.m_7918_(-12, -3, -15), holy.m_20183_());
        // A dummy three below the middle is given to Ohm alone; one tick later Holy must have
        // taken the same target.
        var foe = Arena.dummy(this.arena, this.arena.at(0, -3, 0));
        ohm.m_6710_(foe);
        this.arena.tick(1);
        assertSame(foe, holy.m_5448_());
    }

    @Test
    void enelsOrdealLaysTheArksCloudAndSetsHimOnTheDeck() {
        this.arena = Arena.open(0);
        Arena.start(this.arena, SkyChallenges.ENEL.get());

        EnelEntity enel = only(EnelEntity.class);
        // The floor level is four below the middle.
        BlockPos floor = this.arena.middle.m_6625_(4);
        // A floor of island cloud 99 across, the Ark laid over part of it.
        assertTrue(count(SkyBlocks.ISLAND_CLOUD.get()) > 4000);
        // Enel is placed 24 back along x from the middle, one block above the floor level.
        assertEquals(floor.m_7918_(-24, 1, 0), enel.m_20183_());
        // The block under Enel must fail m_60795_; the message names the failure as Enel standing
        // on nothing.
        assertFalse(this.arena.level.m_8055_(enel.m_20183_().m_7495_()).m_60795_(), "Enel stands on nothing");
    }

    @Test
    void beatingTheFourPriestsOpensEnelsOrdealOnce() {
        this.arena = Arena.open(1);
        ServerPlayer player = this.arena.player(this.arena.at(0, 0, 0));
        // orElseThrow fails the test if the player carries no challenge data.
        IChallengeData data = ChallengeCapability.get(player).orElseThrow();
        List<ChallengeCore<?>> priests = List.of(SkyChallenges.SATORI.get(), SkyChallenges.SHURA.get(),
                SkyChallenges.GEDATSU.get(), SkyChallenges.OHM.get());
        // Enel must still be missing before each priest is completed, so the grant can only follow
        // the fourth win.
        for (ChallengeCore<?> priest : priests) {
            assertFalse(data.hasChallenge(SkyChallenges.ENEL.get()), "opened before " + priest.getId());
            data.addChallenge(priest);
            // The priest is added first so getChallenge has an entry to complete.
            data.getChallenge(priest).complete(player);
        }
        assertTrue(data.hasChallenge(SkyChallenges.ENEL.get()));
        assertFalse(data.isChallengeCompleted(SkyChallenges.ENEL.get()));
        // Each win is the advancement of that priest, and Enel's is still to be earned.
        var advancements = player.m_20194_().m_129889_();
        assertTrue(player.m_8960_().m_135996_(advancements.m_136041_(SkyAdvancements.id("satori"))).m_8193_());
        assertFalse(player.m_8960_().m_135996_(advancements.m_136041_(SkyAdvancements.id("enel"))).m_8193_());
        // The four priests grant only the standard Enel ordeal, not its hard version.
        assertFalse(data.hasChallenge(SkyChallenges.ENEL_HARD.get()));

        // Winning a priest again, or coming back in, gives nothing twice.
        data.getChallenge(SkyChallenges.OHM.get()).complete(player);
        // Posting a login event runs whatever login handling is subscribed, so a grant repeated on
        // login would show in the count.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // Five entries are the four priests plus Enel; a second Ohm win or the login must not add
        // Enel again or anything else.
        assertEquals(5, data.countChallenges());
    }

    private <T extends Entity> T only(Class<T> type) {
        // Searches the same box as every arena test, and the type's simple name is the failure
        // message.
        List<T> found = this.arena.level.m_45976_(type, box());
        assertEquals(1, found.size(), type.getSimpleName());
        return found.get(0);
    }

    private AABB box() {
        // The entity search box, built from the middle block with 60.
        return new AABB(this.arena.middle).m_82400_(60);
    }

    private int count(Block block) {
        int n = 0;
        // Walks every position between the corners -50, -8, -50 and 50, 40, 50 from the middle,
        // adding one for each whose state is the given block.
        for (BlockPos at : BlockPos.m_121940_(this.arena.middle.m_7918_(-50, -8, -50), this.arena.middle.m_7918_(50, 40, 50))) {
            n += this.arena.level.m_8055_(at).m_60713_(block) ? 1 : 0;
        }
        return n;
    }
}
