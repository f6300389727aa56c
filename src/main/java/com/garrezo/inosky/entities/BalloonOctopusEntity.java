package com.garrezo.inosky.entities;

import com.garrezo.akumalib.worldgen.AkumaDimensionTravel;
import com.garrezo.inosky.compat.ValkyrienSkiesCompat;
import com.garrezo.inosky.init.SkyAdvancements;
import com.garrezo.inosky.init.SkyEntities;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * A balloon octopus that holds a boat, or a Valkyrien Skies ship, and keeps it from
 * falling: a falling boat is slowed to a steady descent and spared fall damage. Once a
 * descending vessel lands it lets go; if its vessel is lost for too long it lets go too,
 * dropping itself as an item if it was never descending.
 */
public class BalloonOctopusEntity extends Entity {
    private static final EntityDataAccessor<Integer> BOAT =
            SynchedEntityData.m_135353_(BalloonOctopusEntity.class, EntityDataSerializers.f_135028_);
    // The scale of the held ship, synced for rendering.
    private static final EntityDataAccessor<Float> SIZE =
            SynchedEntityData.m_135353_(BalloonOctopusEntity.class, EntityDataSerializers.f_135029_);

    /** Blocks per tick a held boat is allowed to fall. */
    public static final double DESCENT = 0.3D;

    /** Blocks above the boat it hangs. */
    public static final double OVER_THE_BOAT = 1.2D;

    private static final int PATIENCE = 100;   // five seconds before a missing vessel is given up

    private static final int LONG_PATIENCE = 6000; // ...or five minutes when it may just be unloaded

    private static final int DESCENT_BEGINS = 10; // ticks of falling before the hold counts as descending
    @Nullable private UUID boat;

    /**
     * A ship id of 0 sends tick() down the boat path.
     */
    private long ship;                                  // the held ship (0 = a boat is held)

    /** Scale of the held ship. */
    public float size() {
        return f_19804_.m_135370_(SIZE);
    }

    private int settled;

    private boolean descending;
    private boolean fromTheSky; // the hold started out descending
    private int lost;
    private int falling; // consecutive falling ticks, counted up to DESCENT_BEGINS
    private @Nullable Boat seen; // the boat last seen, to tell why it went missing
    private double boatY = Double.NaN; // the boat's height last tick, to measure its fall

    public BalloonOctopusEntity(EntityType<? extends BalloonOctopusEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true; // moved along with its vessel every tick, never collides
        this.m_20242_(true);
    }

    /** Spawns an octopus holding the given boat. */
    public static BalloonOctopusEntity hold(Boat boat, boolean descending) {
        BalloonOctopusEntity e = new BalloonOctopusEntity(SkyEntities.BALLOON_OCTOPUS.get(), boat.m_9236_());
        e.boat = boat.m_20148_();
        e.seen = boat;
        e.descending = descending;
        e.fromTheSky = descending;
        // The synced entity id lets the client follow the boat. It is rewritten every server tick,
        // because the id is only valid for the current session.
        e.f_19804_.m_135381_(BOAT, boat.m_19879_());
        e.m_6034_(boat.m_20185_(), boat.m_20186_() + OVER_THE_BOAT, boat.m_20189_());
        boat.m_9236_().m_7967_(e);
        return e;
    }

    /** Spawns an octopus holding a ship instead of a boat. */
    public static BalloonOctopusEntity holdShip(ServerLevel level, long ship, double[] hold,
            boolean descending) {
        BalloonOctopusEntity e = new BalloonOctopusEntity(SkyEntities.BALLOON_OCTOPUS.get(), level);
        e.ship = ship;
        e.descending = descending;
        e.fromTheSky = descending;
        // The hold array needs at least five entries. Index 4 is the ship's size.
        e.f_19804_.m_135381_(SIZE, (float) hold[4]);
        // hold is x, y, z, vertical velocity and size:
        e.m_6034_(hold[0], hold[1], hold[2]);
        level.m_7967_(e);
        return e;
    }

    public static @Nullable BalloonOctopusEntity ofShip(ServerLevel level, long ship) {
        List<? extends BalloonOctopusEntity> held = level.m_143280_(SkyEntities.BALLOON_OCTOPUS.get(),
                o -> o.m_6084_() && o.ship == ship);
        // If several octopuses hold the same ship, only the first one found is returned.
        return held.isEmpty() ? null : held.get(0);
    }

    /** The live octopus holding this boat, if any. */
    public static @Nullable BalloonOctopusEntity of(ServerLevel level, Boat boat) {
        List<? extends BalloonOctopusEntity> held = level.m_143280_(SkyEntities.BALLOON_OCTOPUS.get(),
                o -> o.m_6084_() && boat.m_20148_().equals(o.boat));
        return held.isEmpty() ? null : held.get(0);
    }

    @Override
    public boolean m_20164_() {
        return this.descending;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(BOAT, 0);
        this.f_19804_.m_135372_(SIZE, 1.0F); // default scale until a ship's own arrives
    }

    /** The held boat by its synced entity id (0 = none). */
    public @Nullable Entity heldBoat() {
        int id = f_19804_.m_135370_(BOAT);
        return id == 0 ? null : m_9236_().m_6815_(id);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) { // the client only follows the boat
            Entity vessel = heldBoat();
            if (vessel != null) this.m_6034_(vessel.m_20185_(), vessel.m_20186_() + OVER_THE_BOAT, vessel.m_20189_());
            return;
        }
        if (this.ship != 0) { this.holdItsShip((ServerLevel) this.m_9236_()); return; }
        Entity e = boat == null ? null : ((ServerLevel) this.m_9236_()).m_8791_(boat);
        if (!(e instanceof Boat b) || !e.m_6084_()) {
            // If no boat was ever seen, or it was only unloaded, the boat may come back, so the
            // octopus waits the long patience. A boat removed for any other reason gets the short
            // patience.
            Entity.RemovalReason why = seen == null ? null : seen.m_146911_();
            boolean mayComeBack = why == null || why == Entity.RemovalReason.UNLOADED_TO_CHUNK
                    || why == Entity.RemovalReason.UNLOADED_WITH_PLAYER;
            // An octopus that never started descending drops its item when it gives up.
            if (++lost > (mayComeBack ? LONG_PATIENCE : PATIENCE)) this.letGo(!descending);
            this.boatY = Double.NaN; // measured fresh when it's back
            return;
        }
        this.lost = 0;
        this.seen = b;
        // The baseline height is taken fresh after a gap, so the first tick back doesn't read as a
        // large fall.
        if (Double.isNaN(boatY) || b.m_20159_()) this.boatY = b.m_20186_();
        this.f_19804_.m_135381_(BOAT, b.m_19879_());
        this.m_6034_(b.m_20185_(), b.m_20186_() + OVER_THE_BOAT, b.m_20189_());
        boolean afloat = b.m_20069_() || b.isInFluidType() || b.m_20096_() || b.m_20159_();
        // A falling boat gives a negative value. For example, going from 64.0 to 63.6 gives -0.4,
        // which is past DESCENT (0.3), so the fall is capped.
        double fell = b.m_20186_() - boatY;
        this.boatY = b.m_20186_();
        if (!afloat) {
            // In the air: count falling ticks, cap the fall speed and cancel fall damage.
            Vec3 v = b.m_20184_();
            // One tick without falling resets the count, so ten falling ticks in a row are needed.
            falling = fell < -0.15D || v.f_82480_ < -0.15D ? falling + 1 : 0;
            // Descending only ever turns on here. Nothing but letGo ends it.
            if (falling >= DESCENT_BEGINS) this.descending = true;
            if (fell < -DESCENT || v.f_82480_ < -DESCENT)
                AkumaDimensionTravel.launch(b, new Vec3(v.f_82479_, -DESCENT, v.f_82481_));
            // Clearing the fall distance every airborne tick spares the boat and all its
            // passengers from fall damage.
            b.m_183634_();
            b.m_20197_().forEach(Entity::m_183634_);
        } else {
            this.falling = 0;
            // Landing lets go without dropping the item. The advancement is given only when the
            // hold began descending.
            if (descending) { if (fromTheSky) SkyAdvancements.awardRiders(b, "octopus_landing"); this.letGo(false); }
        }
    }

    /** Follows the held ship; lets go once a descending ship has settled. */
    private void holdItsShip(ServerLevel level) {
        double[] hold = ValkyrienSkiesCompat.octopusHold(level, ship);
        // A null hold waits the long patience, since the ship may only be unloaded. An empty array
        // waits the short one.
        if (hold == null || hold.length == 0) { if (++lost > (hold == null ? LONG_PATIENCE : PATIENCE)) this.letGo(!descending); return; }
        this.lost = 0;
        this.m_6034_(hold[0], hold[1], hold[2]);
        this.f_19804_.m_135381_(SIZE, (float) hold[4]);
        // The vertical velocity is divided by 20 ticks and negated, so -6.0 gives a fall of 0.3
        // per tick.
        double fall = -hold[3] / 20D; // per-tick fall rate
        this.falling = fall > 0.15D ? falling + 1 : 0;
        if (falling >= DESCENT_BEGINS) this.descending = true;
        // The ship must fall less than 0.02 per tick for 40 consecutive ticks while descending.
        this.settled = descending && Math.abs(fall) < 0.02D ? settled + 1 : 0; // two seconds at rest means landed
        if (settled >= 40) {
            if (this.fromTheSky) for (ServerPlayer p : ValkyrienSkiesCompat.crew(level, ship))
                SkyAdvancements.award(p, "octopus_landing");
            ValkyrienSkiesCompat.octopusLetGo(level, ship);
            this.letGo(false);
        }
    }

    private void letGo(boolean dropItem) {
        if (this.m_9236_() instanceof ServerLevel lvl) {
            lvl.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 1.5D, this.m_20189_(), 20, 0.8D, 0.8D, 0.8D, 0.02D);
            lvl.m_5594_(null, this.m_20183_(), SoundEvents.f_12290_, SoundSource.NEUTRAL, 1.0F, 0.7F);
            // The item is dropped before the entity is discarded, and only on a server level.
            if (dropItem) this.m_19983_(new ItemStack(SkyEntities.BALLOON_OCTOPUS_ITEM.get()));
        }
        this.m_146870_();
    }

    /** Using the octopus item on a boat puts an octopus on it. */
    public static void putOnABoat(PlayerInteractEvent.EntityInteract event) {
        ItemStack stack = event.getItemStack();
        if (!(event.getTarget() instanceof Boat b) || !stack.m_150930_(SkyEntities.BALLOON_OCTOPUS_ITEM.get())) return;
        // No second octopus is added to a boat that already has a live one.
        if (event.getLevel() instanceof ServerLevel lvl && of(lvl, b) == null) {
            hold(b, false);
            // A player with this ability flag set keeps the item.
            if (!event.getEntity().m_150110_().f_35937_) stack.m_41774_(1);
        }
        // The event is cancelled on both sides, so the vanilla interaction with the boat never
        // runs. The result depends on which side is handling it.
        event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
        event.setCanceled(true);
    }

    /** Using the octopus item on a ship's block puts an octopus on that ship. */
    public static void putOnAShip(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        if (!stack.m_150930_(SkyEntities.BALLOON_OCTOPUS_ITEM.get())) return;
        long shipId = ValkyrienSkiesCompat.shipAt(event.getLevel(), event.getPos());
        // A ship id of 0 means no ship is at this block, so the event is left alone.
        if (shipId == 0) return;
        if (event.getLevel() instanceof ServerLevel lvl && ofShip(lvl, shipId) == null) {
            double[] hold = ValkyrienSkiesCompat.octopusHold(lvl, shipId);
            // Without a hold nothing is spawned, but the click is still cancelled.
            if (hold != null && hold.length > 0) {
                holdShip(lvl, shipId, hold, false);
                if (!event.getEntity().m_150110_().f_35937_) stack.m_41774_(1);
            }
        }
        event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
        event.setCanceled(true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.boat = tag.m_128403_("Boat") ? tag.m_128342_("Boat") : null;
        // A missing Ship entry reads as 0, which means a boat is held.
        this.ship = tag.m_128454_("Ship");
        // Size falls back to 1.0 when it is absent, matching the default in m_8097_.
        this.f_19804_.m_135381_(SIZE, tag.m_128441_("Size") ? tag.m_128457_("Size") : 1.0F);
        this.descending = tag.m_128471_("Descending");
        this.fromTheSky = tag.m_128471_("FromTheSky");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.boat != null) tag.m_128362_("Boat", this.boat);
        tag.m_128379_("Descending", this.descending);
        tag.m_128379_("FromTheSky", this.fromTheSky);
        tag.m_128356_("Ship", this.ship);
        tag.m_128350_("Size", this.size());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public AABB m_6921_() {
        return this.m_20191_().m_82400_(3.0D * this.size()); // render box grows with the held ship's size
    }

    @Override
    public boolean m_6087_() {
        return false;
    }
}
