package com.garrezo.inosky.mixins;

import com.garrezo.inosky.gametest.SkyTestFloor;
import com.garrezo.inosky.gametest.SkyTestSelection;

import net.minecraft.gametest.framework.GameTestInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Waits for the floor -- see {@link SkyTestFloor}.
 *
 * <p>Also adds up the time spent in the test's ticks and reports it once, when the test is done.</p>
 */
@Mixin(GameTestInfo.class)
public abstract class GameTestInfoMixin
{
    /**
     * The game time the test is due to start; moved to hold it back or let it through.
     */
    @Shadow
    private long f_127605_;
    @Shadow
    private boolean f_127607_;

    @Unique
    private long inosky$spent;
    @Unique
    private long inosky$tickStart;
    @Unique
    private boolean inosky$logged;
    /**
     * Zero means the test has not been held yet, so the first held tick records the start time and
     * the late chunks.
     */
    @Unique
    private int inosky$heldTicks;
    @Unique
    private long inosky$heldSince;
    @Unique
    private boolean inosky$let;
    @Unique
    private String inosky$late = "";

    @Inject(method = "tick", at = @At("HEAD"))
    private void inosky$tickStarts(CallbackInfo ci)
    {
        // Taken before the floor wait, so held ticks count toward the time spent.
        this.inosky$tickStart = System.nanoTime();
        this.inosky$waitForTheFloor();
    }

    @Unique
    private void inosky$waitForTheFloor()
    {
        GameTestInfo info = (GameTestInfo) (Object) this;
        // Only a test due to start, not yet let through, is held.
        if (this.f_127607_ || this.inosky$let || info.m_127641_()
                || info.m_127637_().m_46467_() < this.f_127605_)
            return;
        long now = System.nanoTime();
        if (this.inosky$heldTicks == 0)
        {
            this.inosky$heldSince = now;
            this.inosky$late = SkyTestFloor.lateChunks(info);
        }
        boolean ready = SkyTestFloor.ticksItsEntities(info);
        if (ready || !SkyTestFloor.patient(this.inosky$heldTicks, now - this.inosky$heldSince))
        {
            // Let the test start this tick.
            this.inosky$let = true;
            // Set to now so the test starts this tick instead of waiting until the old time.
            this.f_127605_ = info.m_127637_().m_46467_();
            // Only a test that was held or whose floor never came ready is reported.
            if (this.inosky$heldTicks > 0 || !ready)
                SkyTestFloor.held(info.m_127633_(), this.inosky$heldTicks,
                        now - this.inosky$heldSince, ready, this.inosky$late);
            return;
        }
        this.inosky$heldTicks++;
        // Push the start back by one tick.
        this.f_127605_ = info.m_127637_().m_46467_() + 1L;
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void inosky$tickEnds(CallbackInfo ci)
    {
        this.inosky$spent += System.nanoTime() - this.inosky$tickStart;
        GameTestInfo info = (GameTestInfo) (Object) this;
        // The flag makes sure a finished test is reported only once, though tick may run again.
        if (info.m_127641_() && !this.inosky$logged)
        {
            this.inosky$logged = true;
            SkyTestSelection.timed(info.m_127633_(), this.inosky$spent);
        }
    }
}
