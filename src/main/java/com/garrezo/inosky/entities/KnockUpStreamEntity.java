package com.garrezo.inosky.entities;

import com.garrezo.akumalib.worldgen.AkumaDimensionTravel;
import com.garrezo.inosky.compat.ValkyrienSkiesCompat;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.SkyArrival;
import com.garrezo.inosky.worldgen.SkyDimensions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Knock Up Stream: a column that lifts everything within its radius and sends
 * whatever climbs past {@link #TRANSFER_Y} up into Skypiea (see
 * {@link AkumaDimensionTravel}). Ships inside the column are caught through the
 * Valkyrien Skies compat, and entities aboard a rising ship are left to it.
 */
public class KnockUpStreamEntity extends Entity {

    /** The column's radius. */
    public static final double RADIUS = 6.0;

    /** The top of the column. */
    public static final int TOP_Y = 320;

    /** The height past which a lifted entity is sent to Skypiea. */
    public static final int TRANSFER_Y = 300;

    /** The height past which the arrival area in Skypiea starts loading. */
    private static final int PRELOAD_Y = 100;

    /** The least upward speed given to a lifted entity each tick. */
    private static final double LIFT = 1.6;

    /** The share of horizontal motion a lifted entity keeps each tick. */
    private static final double DRAG = 0.9;

    /** Extra ticks kept over the climb to {@link #TRANSFER_Y}. */
    private static final int CLIMB_MARGIN = 40;

    private int age;

    /** How long it stands, in ticks: as requested, but never shorter than the climb. */
    private int durationTicks = 1;

    /** Whether the arrival area has been asked to load. */
    private boolean preloaded;

    public KnockUpStreamEntity(EntityType<? extends KnockUpStreamEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public KnockUpStreamEntity(Level level, Vec3 at, int durationTicks) {
        this(SkyEntities.KNOCK_UP_STREAM.get(), level);
        this.m_146884_(at);
        // Every stream built with a position gets at least the length of the climb from its own
        // height.
        this.durationTicks = lengthOf(durationTicks, at.f_82480_);
    }

    /**
     * How long a stream starting at {@code fromY} stands: the requested length, but never
     * less than it takes to carry an entity from there up past {@link #TRANSFER_Y}.
     */
    public static int lengthOf(int requested, double fromY) {
        // From y 62: (300 − 62) / 1.6 = 148.75, rounded up to 149, plus 40 gives 189 ticks.
        int climb = (int) Math.ceil((TRANSFER_Y - fromY) / LIFT) + CLIMB_MARGIN;
        return Math.max(requested, climb);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        this.age++;
        // The check is strict, so the stream carries for exactly durationTicks ticks.
        if (this.age > durationTicks) {
            this.m_146870_();
            return;
        }
        carry(server);
    }

    private void carry(ServerLevel server) {
        double x = m_20185_();
        double z = m_20189_();

        AABB pillar = new AABB(x - RADIUS, m_20186_(), z - RADIUS,
                x + RADIUS, TOP_Y, z + RADIUS);

        // ships are lifted first, so their passengers can be skipped below
        ValkyrienSkiesCompat.catchShips(server, pillar, x, z, RADIUS);

        // Mounted entities, other streams and anything aboard a ship that is being lifted are left
        // out, so each is moved once.
        List<Entity> caught = server.m_6249_(this, pillar, candidate -> candidate != this
                        && !candidate.m_20159_()
                        && !(candidate instanceof KnockUpStreamEntity)
                        && !ValkyrienSkiesCompat.isAboardARisingShip(candidate));
        caught.forEach(entity -> bear(server, entity));
    }

    private void bear(ServerLevel server, Entity entity) {
        double dx = entity.m_20185_() - m_20185_();
        double dz = entity.m_20189_() - m_20189_();

        // the box is square; keep only what stands within the round column
        if (dx * dx + dz * dz > RADIUS * RADIUS) {
            return;
        }

        Vec3 move = entity.m_20184_();
        // Upward speed is at least 1.6 but a faster rise is kept; horizontal motion shrinks by a
        // tenth each tick, pulling the entity to a straight climb.
        AkumaDimensionTravel.launch(entity, new Vec3(move.f_82479_ * DRAG,
                Math.max(move.f_82480_, LIFT),
                move.f_82481_ * DRAG));

        // start loading the arrival area while the entity is still climbing
        if (entity.m_20186_() > PRELOAD_Y && !preloaded) {
            // Set before the lookup, so even when Skypiea is absent the preload is tried only once
            // per stream.
            preloaded = true;
            ServerLevel sky = server.m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
            if (sky != null) {
                // The arrival area is loaded at y 70 above the stream's own column, not the
                // entity's.
                AkumaDimensionTravel.preload(sky, new BlockPos(
                        m_20183_().m_123341_(), 70,
                        m_20183_().m_123343_()));
            }
        }

        // Checked after the lift, so the entity is sent on the tick it passes 300.
        if (entity.m_20186_() > TRANSFER_Y) {
            send(server, entity);
        }
    }

    /** Sends the entity to its landing spot in Skypiea. */
    private void send(ServerLevel server, Entity entity) {
        ServerLevel sky = server.m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        if (sky == null) {
            return; // no Skypiea level: the entity stays where it is
        }
        BlockPos landing = SkyArrival.landingSpot(sky, entity.m_146903_(), entity.m_146907_());

        entity.m_5496_(SoundEvents.f_12278_, 1.0f, 1.0f);
        // It arrives with a small upward motion of 1.2.
        AkumaDimensionTravel.send(entity, sky, landing, new Vec3(0.0, 1.2, 0.0));
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        return false;
    }
}
