/*
 * Tests for the sky's guard mobs: White Berets defending Skypiean villagers, divine soldiers
 * rallying when one of them is hit, and Birkan guards whose town remembers who hurt a resident.
 * Most tests open a small Spot, spawn guards and a victim, and strike the victim through its hurt
 * call with a damage source built from a player or a mob. The guard's target is then read at once
 * or after Spot.tickUntil. The Birka test finds a real town in Skypiea through aTown, which relies
 * on ShandiaTests.nearest, checks that the grudge survives a save round trip, and compares a guard
 * of that town with one of another.
 */
package com.garrezo.inosky.factions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.BirkaGrudges;
import com.garrezo.inosky.entities.BirkanEntity;
import com.garrezo.inosky.entities.BirkanGuardEntity;
import com.garrezo.inosky.entities.DivineSoldierEntity;
import com.garrezo.inosky.entities.SkypieanVillagerEntity;
import com.garrezo.inosky.entities.WhiteBeretGuardEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.BirkaLiving;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The guards of the sky: the White Berets, Enel's divine soldiers and the guards of Birka. */
class GuardTests {

    @Test
    void aWhiteBeretTurnsOnWhoeverHurtASkypieanAndNeverStrikesOne() {
        Spot spot = Spot.open(12);
        WhiteBeretGuardEntity guard = spot.spawn(SkyEntities.WHITE_BERET_GUARD.get(), spot.middle);
        SkypieanVillagerEntity villager = spot.spawn(SkyEntities.SKYPIEAN_VILLAGER.get(), spot.pos(4, 0, 0));
        ServerPlayer player = spot.player(spot.at(6, 0, 0));

        // This is a 1.0 hit on the villager from a player damage source; the guard has up to 80
        // ticks to take that player as its target.
        villager.m_6469_(spot.level.m_269111_().m_269075_(player), 1.0F);
        assertTrue(spot.tickUntil(80, () -> guard.m_5448_() == player), "the guard let the villager's attacker be");

        // The guard's own blow on the villager is stopped before it lands.
        float health = villager.m_21223_();
        // The blow is called directly with no tick after it, so the check sees the outcome of this
        // one call.
        guard.m_7327_(villager);
        assertEquals(health, villager.m_21223_());
    }

    @Test
    void aWhiteBeretLeavesACreativePlayerAndAnotherSkypieanBe() {
        Spot spot = Spot.open(12);
        WhiteBeretGuardEntity guard = spot.spawn(SkyEntities.WHITE_BERET_GUARD.get(), spot.middle);
        SkypieanVillagerEntity struck = spot.spawn(SkyEntities.SKYPIEAN_VILLAGER.get(), spot.pos(4, 0, 0));
        SkypieanVillagerEntity striker = spot.spawn(SkyEntities.SKYPIEAN_VILLAGER.get(), spot.pos(4, 0, 3));
        ServerPlayer builder = spot.player(spot.at(6, 0, 0));
        // Only the game mode sets this player apart from the previous test's attacker.
        builder.m_143403_(GameType.CREATIVE);

        // Each incident gets 40 ticks; the never-true condition's result is ignored, so these
        // calls only spend ticks.
        struck.m_6469_(spot.level.m_269111_().m_269075_(builder), 1.0F);
        spot.tickUntil(40, () -> false);
        striker.m_7327_(struck);
        spot.tickUntil(40, () -> false);
        // After a creative player's hit and a Skypiean striking another, the guard must still have
        // no target.
        assertNull(guard.m_5448_());
    }

    @Test
    void aPlayersHitRalliesTheIdleDivineSoldiersNear() {
        Spot spot = Spot.open(4);
        DivineSoldierEntity struck = spot.spawn(SkyEntities.DIVINE_SOLDIER.get(), spot.middle);
        // near is 30 blocks from the struck soldier and far is 80, so the rally's reach lies
        // somewhere between the two.
        DivineSoldierEntity near = spot.spawn(SkyEntities.DIVINE_SOLDIER.get(), spot.pos(30, 0, 0));
        DivineSoldierEntity far = spot.spawn(SkyEntities.DIVINE_SOLDIER.get(), spot.pos(80, 0, 0));
        ServerPlayer player = spot.player(spot.at(2, 0, 0));
        ServerPlayer builder = spot.player(spot.at(-2, 0, 0));
        builder.m_143403_(GameType.CREATIVE);

        // A creative player is no enemy: the hit rallies nobody.
        struck.m_6469_(spot.level.m_269111_().m_269075_(builder), 1.0F);
        // This is checked right after the hit with no tick, like the player case below.
        assertNull(near.m_5448_(), "a creative player's hit rallied the soldiers");

        // No tick passes between the hit and the checks, so the rally must happen inside the hurt
        // call itself.
        struck.m_6469_(spot.level.m_269111_().m_269075_(player), 1.0F);
        assertSame(player, near.m_5448_());
        assertNull(far.m_5448_());
    }

    @Test
    void aMobsHitCallsTheDivineSoldiersBeside() {
        Spot spot = Spot.open(6);
        DivineSoldierEntity struck = spot.spawn(SkyEntities.DIVINE_SOLDIER.get(), spot.middle);
        DivineSoldierEntity beside = spot.spawn(SkyEntities.DIVINE_SOLDIER.get(), spot.pos(4, 0, 0));
        Zombie zombie = spot.spawn(EntityType.f_20501_, spot.pos(-4, 0, 0));
        // One tick before the hit lets the level tick the zombie first.
        spot.tick(1);

        struck.m_6469_(spot.level.m_269111_().m_269333_(zombie), 1.0F);

        // Unlike the player case, the mob case may take up to 20 ticks to reach the soldier
        // beside.
        assertTrue(spot.tickUntil(20, () -> beside.m_5448_() == zombie), "the soldier beside let the zombie be: " + beside.m_5448_());
    }

    @Test
    void aDivineSoldiersSkillHitsItsTarget() {
        // The stand-in bodies pass through blocks sideways, so the floor reaches past the pillar
        // far enough that a charging soldier does not run off it.
        Spot spot = Spot.open(24);
        spot.spawn(SkyEntities.DIVINE_SOLDIER.get(), spot.middle);
        // On a pillar three blocks high, out of reach of any blow of the hand.
        for (int up = 0; up < 3; up++) {
            // Three blocks at x 8, from up 0 to 2; the player stands on top at up 3.
            spot.level.m_7731_(spot.pos(8, up, 0), Blocks.f_50069_.m_49966_(), 2);
        }
        ServerPlayer player = spot.player(spot.at(8, 3, 0));
        float health = player.m_21223_();

        // This allows up to 600 ticks for any loss of health.
        assertTrue(spot.tickUntil(600, () -> player.m_21223_() < health), "no skill reached the player");
        // The last damage must come from a divine soldier, so a fall or any other source does not
        // pass.
        assertTrue(player.m_21225_().m_7639_() instanceof DivineSoldierEntity);
    }

    @Test
    void hurtingABirkanTurnsItsTownsGuardsAndTheTownKeepsTheGrudge() {
        ServerLevel sky = Spot.skypiea();
        BirkaLiving.Town town = aTown(sky.m_7328_());
        // The heart's height is fixed at 250; only its x and z come from the town.
        BlockPos heart = new BlockPos(town.heartX(), 250, town.heartZ());
        Spot birka = Spot.of(sky, heart);
        BirkanEntity townsman = birka.spawn(SkyEntities.BIRKAN.get(), heart);
        // The guard is posted 20 blocks east of the heart, away from the fight.
        BirkanGuardEntity guard = birka.spawn(SkyEntities.BIRKAN_GUARD.get(), heart.m_7918_(20, 0, 0));
        ServerPlayer thief = birka.player(birka.at(2, 0, 0));

        townsman.m_6469_(sky.m_269111_().m_269075_(thief), 1.0F);
        // No tick passes, so the guard must turn at once.
        assertSame(thief, guard.m_5448_());

        BirkaGrudges grudges = BirkaGrudges.of(sky);
        long here = BirkaGrudges.townAt(sky, heart);
        // The grudge store must be marked to be saved, and its saved tag, loaded back through
        // BirkaGrudges.load, must still hold the thief's UUID under this town's key.
        assertTrue(grudges.m_77764_(), "the town's grudge is not marked to be saved");
        assertTrue(BirkaGrudges.load(grudges.m_7176_(new CompoundTag())).holds(here, thief.m_20148_()),
                "the town's grudge does not come back from its save");
        // A guard posted in the town afterwards knows the thief too; one of another town does not.
        BirkanGuardEntity posted = birka.spawn(SkyEntities.BIRKAN_GUARD.get(), heart.m_7918_(-20, 0, 0));
        assertTrue(posted.isEnemy(thief));
        // This finds another standing town in a different cell; unlike aTown, this lambda also
        // rejects a null from BirkaLiving.of.
        BirkaLiving.Town other = ShandiaTests.nearest(sky.m_7328_(), cell -> {
            BirkaLiving.Town found = BirkaLiving.spared(cell) ? BirkaLiving.of(sky.m_7328_(), cell) : null;
            return found != null && found.stands() && !found.cell().equals(town.cell()) ? found : null;
        });
        // This guard is posted at the other town's heart, 250 high.
        BirkanGuardEntity abroad = birka.spawn(SkyEntities.BIRKAN_GUARD.get(), new BlockPos(other.heartX(), 250, other.heartZ()));
        assertFalse(abroad.isEnemy(thief));
    }

    /** A standing Birkan town, of the island cell nearest the world's origin that has one. */
    static BirkaLiving.Town aTown(long seed) {
        // Cells rejected by BirkaLiving.spared and towns that do not stand give null, so nearest
        // moves on; if none of the 6561 cells within forty rings qualifies, nearest throws an
        // AssertionError.
        return ShandiaTests.nearest(seed, cell -> {
            if (!BirkaLiving.spared(cell)) return null;
            BirkaLiving.Town town = BirkaLiving.of(seed, cell);
            return town.stands() ? town : null;
        });
    }
}
