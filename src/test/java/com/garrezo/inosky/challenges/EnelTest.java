/*
 * Tests Enel in a fight arena of reach 10: before each test he is added at the middle and ticked
 * once, and the arena is closed after each. The tests drive him through EnelEntity's begin, open,
 * phase, raigoLeft and showsRaigoTo, and through m_6469_ with chosen damage sources, using Arena's
 * pigs as targets and their health loss to see hits. Timings are checked to the tick against
 * constants that EnelEntity exposes, so a change to a windup or countdown must keep those
 * constants in step.
 */
package com.garrezo.inosky.challenges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.EnelEntity;
import com.garrezo.inosky.init.SkyEntities;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiHardeningAbility;
import xyz.pixelatedw.mineminenomi.api.damagesources.IDamageSourceHandler;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceElement;
import xyz.pixelatedw.mineminenomi.api.helpers.MobsHelper;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;
import xyz.pixelatedw.mineminenomi.init.ModWeapons;

/** Enel: his casts, his body of lightning, and the Raigo of his last phase. */
class EnelTest {
    /**
     * A new arena for each test, as JUnit makes a fresh instance for every test method.
     */
    private final Spot arena = Arena.open(10);
    private EnelEntity enel;

    @BeforeEach
    void enel() {
        this.enel = this.arena.add(SkyEntities.ENEL.get().m_20615_(this.arena.level), this.arena.at(0, 0, 0));
        // Made ready on his first tick, at his full health.
        this.arena.tick(1);
    }

    @AfterEach
    void close() {
        this.arena.close();
    }

    /**
     * A damage source from the level's sources with the pig passed as the one dealing the blow.
     */
    private DamageSource blowOf(Pig foe) {
        return this.arena.level.m_269111_().m_269333_(foe);
    }

    @Test
    void elThorStrikesWhereItWasShownNotWhereItsQuarryWent() {
        Pig quarry = Arena.dummy(this.arena, this.arena.at(5, 0, 0));
        // The cast is begun on the quarry at (5,0,0), then the quarry moves 6 blocks along z,
        // while a second pig stands at (6,0,1); only a strike at the place shown when the cast
        // began can hit that pig and miss the quarry.
        this.enel.begin(EnelEntity.Cast.EL_THOR, quarry);
        quarry.m_6021_(quarry.m_20185_(), quarry.m_20186_(), quarry.m_20189_() + 6);
        Pig stayed = Arena.dummy(this.arena, this.arena.at(6, 0, 1));

        // One tick short of the windup nothing has landed; the strike falls on the windup's last
        // tick.
        this.arena.tick(EnelEntity.Cast.EL_THOR.windup - 1);
        assertEquals(0, Arena.lost(stayed));
        this.arena.tick(1);
        assertEquals(EnelEntity.EL_THOR_DAMAGE, Arena.lost(stayed));
        assertEquals(0, Arena.lost(quarry));
        // A great cast leaves him solid for a while.
        assertTrue(this.enel.open());
    }

    @Test
    void aBareBlowIsRefusedAndShockedBack() {
        Pig foe = Arena.dummy(this.arena, this.arena.at(2, 0, 0));
        float full = this.enel.m_21223_();

        // A bare-handed blow returns false, leaves his health as it was and costs the foe
        // SHOCK_DAMAGE.
        assertFalse(this.enel.m_6469_(blowOf(foe), 6));
        assertEquals(full, this.enel.m_21223_());
        assertEquals(EnelEntity.SHOCK_DAMAGE, Arena.lost(foe));

        // Putting the JITTE in the pig's hand is enough for the same kind of blow to land.
        foe.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModWeapons.JITTE.get()));
        assertTrue(this.enel.m_6469_(blowOf(foe), 6));
        assertTrue(this.enel.m_21223_() < full);
    }

    @Test
    void hakiRubberAndTheVoidReachHisBodyAndAnUnmannedHarmDoesNot() {
        Pig foe = Arena.dummy(this.arena, this.arena.at(2, 0, 0));
        float full = this.enel.m_21223_();

        // A source with no one behind it is refused.
        assertFalse(this.enel.m_6469_(this.arena.level.m_269111_().m_269264_(), 6));
        DamageSource rubber = blowOf(foe);
        // Marking the blow RUBBER lets it through and, unlike the bare blow, sends no shock back:
        // the foe loses nothing.
        IDamageSourceHandler.getHandler(rubber).addElement(SourceElement.RUBBER);
        assertTrue(this.enel.m_6469_(rubber, 6));
        assertTrue(this.enel.m_21223_() < full);
        assertEquals(0, Arena.lost(foe));

        Pig hardened = Arena.dummy(this.arena, this.arena.at(-2, 0, 0));
        // The pig gets the hardening ability equipped and its continuity started, so its blow
        // carries haki.
        MobsHelper.unlockAndEquipAbility(hardened, BusoshokuHakiHardeningAbility.INSTANCE.get())
                .getComponent(ModAbilityComponents.CONTINUOUS.get())
                .ifPresent(haki -> haki.startContinuity(hardened, -1F));
        this.enel.f_19802_ = 0;
        assertTrue(this.enel.m_6469_(blowOf(hardened), 7));
        this.enel.f_19802_ = 0;
        // One point from the level source the test's name calls the void also lands.
        assertTrue(this.enel.m_6469_(this.arena.level.m_269111_().m_269341_(), 1));
    }

    @Test
    void theLastPhasesCountdownEndsInTheRaigo() {
        Pig bystander = Arena.dummy(this.arena, this.arena.at(9, 0, 0));
        // Damage of 70% of his maximum from full health leaves him at 30%, which after the next
        // tick must put him in phase 3.
        this.enel.m_6469_(this.arena.level.m_269111_().m_269341_(), this.enel.m_21233_() * 0.7F);

        this.arena.tick(1);
        assertEquals(3, this.enel.phase());
        int left = this.enel.raigoLeft();
        // The countdown may have run by at most one tick since the phase began, so left is
        // RAIGO_TICKS - 1 or RAIGO_TICKS.
        assertTrue(left > EnelEntity.RAIGO_TICKS - 2 && left <= EnelEntity.RAIGO_TICKS, "Raigo in " + left);

        // Its bar is shown to a player once he comes within Enel's tracking range; a creative
        // one, whom Enel leaves be.
        ServerPlayer watcher = this.arena.player(this.arena.at(400, 0, 0));
        watcher.m_143403_(GameType.CREATIVE);
        this.arena.tick(1);
        // 400 blocks off is outside his tracking range, so the bar is not shown; moved to 8 blocks
        // off and ticked once, the player must be shown it.
        assertFalse(this.enel.showsRaigoTo(watcher), "a player far off is shown the Raigo");
        watcher.m_6021_(this.enel.m_20185_() + 8, this.enel.m_20186_(), this.enel.m_20189_());
        this.arena.tick(1);
        assertTrue(this.enel.showsRaigoTo(watcher), "the Raigo is not shown to a player who came near");

        // With the two single ticks above, left - 1 ticks have passed since left was read and the
        // bystander 9 blocks off still lives; two more ticks cover the countdown's end, and the
        // Raigo kills him while Enel himself survives.
        this.arena.tick(left - 3);
        assertTrue(bystander.m_6084_());
        this.arena.tick(2);
        assertFalse(bystander.m_6084_());
        assertTrue(this.enel.m_6084_());
    }
}
