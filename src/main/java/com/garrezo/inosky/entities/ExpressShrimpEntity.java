package com.garrezo.inosky.entities;

import com.garrezo.akumalib.worldgen.AkumaCells.Cell;
import com.garrezo.inosky.init.SkyAdvancements;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks.Gate;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyStructureData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The Express Shrimp: on Skypiea it takes a boat that floats near a standing
 * Heaven Gate, carries it along the gate's way out to calm sea in front of
 * the seafront, then sets the boat down on the surface and dives away.
 */
public class ExpressShrimpEntity extends Entity {

    /** Top speed in blocks per tick. */
    public static final double SPEED = 0.45;

    /** Ticks spent surfacing after spawning. */
    private static final int RISE = 12;

    /** Ticks spent diving before the shrimp is removed. */
    private static final int DIVE = 20;

    /** Height of the carried boat above the shrimp. */
    private static final double BACK = 0.9;

    /** The points to swim through; null after a reload until found again. */
    @Nullable
    private List<Vec3> way;

    /** Index of the point being swum to, surfacing ticks left, diving ticks left. */
    private int leg, rising = RISE, diving;

    /** How far below the shrimp's back the sea surface is probed. */
    private static final double OUT_OF_THE_SEA = 0.6;

    public ExpressShrimpEntity(EntityType<? extends ExpressShrimpEntity> type, Level level) {
        super(type, level);
        f_19794_ = true;
        m_20242_(true); // no gravity
    }

    /**
     * Every ten ticks, hands a boat ridden on Skypiea near a standing Heaven Gate
     * to a new shrimp, if the boat floats on the sea.
     */
    public static void takeBoats(TickEvent.PlayerTickEvent tick) {
        Player player = tick.player;
        // Runs only on the server, at the end of the tick, every tenth player tick. Boats that
        // already ride something, such as a shrimp, are skipped so a boat is never handed to two
        // shrimps.
        if (tick.phase != TickEvent.Phase.END || player.f_19797_ % 10 != 0
                || !(player.m_9236_() instanceof ServerLevel sky)
                || !sky.m_46472_().equals(SkyDimensions.SKYPIEA_LEVEL)
                || !(player.m_20202_() instanceof Boat boat) || boat.m_20159_()) return;
        Gate gate = gateBefore(sky.m_7328_(), boat.m_20185_(), boat.m_20189_(), REACH);
        if (gate == null || !stands(sky, gate)) return;
        // only boats floating on the sea
        if (Double.isNaN(seaAt(sky, boat.m_20182_(), false)) || boat.m_20186_() - seaAt(sky, boat.m_20182_(), false) > 1.0) return;
        List<Vec3> way = wayOf(sky, gate, boat.m_20182_());
        if (way == null) return; // no calm sea found
        SkyAdvancements.awardRiders(boat, "express_shrimp");
        carry(boat, way);
    }

    /** Whether the Heaven Gate structure has actually been started in the gate's chunk. */
    public static boolean stands(ServerLevel sky, Gate gate) {
        Structure built = sky.m_9598_().m_175515_(Registries.f_256944_)
                .m_6246_(SkyStructureData.HEAVEN_GATE);
        // The structure is looked up in the chunk holding the exit block (block >> 4).
        return built != null && !sky.m_215010_()
                .m_220477_(new ChunkPos(gate.exitX() >> 4, gate.exitZ() >> 4), structure -> structure == built).isEmpty();
    }

    /**
     * The gate whose arrival point lies within reach of those coordinates, scanning
     * the nine cells around them; null if there is none.
     */
    @Nullable
    public static Gate gateBefore(long seed, double x, double z, double reach) {
        // Island cells are 704 blocks wide. floorDiv keeps negative coordinates in the right cell,
        // so x = -1 falls in cell -1, not 0.
        int cx = Math.floorDiv(Mth.m_14107_(x), IslandCells.CELL_SIZE);
        int cz = Math.floorDiv(Mth.m_14107_(z), IslandCells.CELL_SIZE);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                Cell cell = IslandCells.grid().cell(seed, cx + dx, cz + dz);
                Gate gate = AngelBeachLandmarks.heavenGate(seed, cell);
                // Returns the first gate found in scan order, not the nearest. Arrival points are
                // measured from block centres.
                if (gate != null && Math.hypot(x - (gate.arrivalX() + 0.5),
                        z - (gate.arrivalZ() + 0.5)) <= reach) return gate;
            }
        }
        return null;
    }

    /** The way through the gate's exit to calm sea in front of the seafront; null if none is found. */
    @Nullable
    public static List<Vec3> wayOf(ServerLevel sky, Gate gate, Vec3 from) {
        // start 14 blocks before the exit, on the side away from the island
        Vec3 exit = new Vec3(gate.exitX() + 0.5, from.f_82480_, gate.exitZ() + 0.5);
        // The first point lies 14 blocks from the exit, on the side opposite towardIsland, so the
        // shrimp lines up before passing the exit.
        Vec3 before = exit.m_82492_(gate.towardIsland().m_122429_() * 14, 0,
                gate.towardIsland().m_122431_() * 14);
        Vec3 front = new Vec3(gate.seafrontX() + 0.5, from.f_82480_, gate.seafrontZ() + 0.5);
        Vec3 along = front.m_82546_(exit);
        double length = along.m_82553_();
        // Under one block there is no usable direction, and normalising would divide by almost
        // zero.
        if (length < 1) return null;
        along = along.m_82490_(1 / length);
        // A horizontal unit vector at right angles to the way, used to look beside the line for
        // calm water.
        Vec3 aside = new Vec3(-along.f_82481_, 0, along.f_82479_);
        // Candidates step back from the seafront by 5, 8, 11 and so on, stopping 2 blocks short of
        // the exit. With length 20 the last one is 17. At each distance, offsets of ±5 come before
        // ±8.
        for (double back = 5; back <= length - 2; back += 3) {
            Vec3 near = front.m_82546_(along.m_82490_(back));
            for (double side : new double[]{5, -5, 8, -8}) {
                Vec3 down = near.m_82549_(aside.m_82490_(side));
                double sea = seaAt(sky, down);
                if (Double.isNaN(sea)) continue; // no calm sea here
                List<Vec3> way = new ArrayList<>();
                way.add(before);
                way.add(exit);
                way.add(near);
                // The last point sits exactly on the sea surface, so the boat is set down there.
                way.add(new Vec3(down.f_82479_, sea, down.f_82481_));
                return way;
            }
        }
        return null;
    }

    /** The surface nearest (x, y, z) within 24 blocks, and whether it is water ({@code sea}). */
    private static double surface(Level level, double x, double y, double z, boolean[] sea) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
        int top = at.m_123342_();
        // From air, scan down at most 24 blocks to the first non-air block. From a solid block,
        // climb while the block above is not air, at most 24 above y.
        if (level.m_8055_(at).m_60795_()) while (top > Mth.m_14107_(y) - 24 && level.m_8055_(at.m_142448_(top)).m_60795_()) top--;
        else while (top < Mth.m_14107_(y) + 24 && !level.m_8055_(at.m_142448_(top + 1)).m_60795_()) top++;
        // The fluid at the top block decides whether this is water.
        sea[0] = !level.m_6425_(at.m_142448_(top)).m_76178_();
        return top + 1.0; // the y just above the top block
    }

    /** The surface of the spot if it is calm sea, or NaN. */
    private static double seaAt(ServerLevel sky, Vec3 at) { return seaAt(sky, at, true); }

    /**
     * The surface of the spot if it is water, or NaN; if {@code flat}, the nine columns around
     * must also be water at the same height with two air blocks above.
     */
    private static double seaAt(ServerLevel sky, Vec3 at, boolean flat) {
        boolean[] sea = new boolean[1];
        double top = surface(sky, at.f_82479_, at.f_82480_, at.f_82481_, sea);
        if (!flat) return sea[0] ? top : Double.NaN;
        BlockPos over = BlockPos.m_274561_(at.f_82479_, top, at.f_82481_);
        // The boat needs two air blocks above the surface.
        if (!sea[0] || !sky.m_8055_(over.m_7494_()).m_60795_() || !sky.m_8055_(over.m_6630_(2)).m_60795_())
            return Double.NaN;
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            if (surface(sky, at.f_82479_ + dx, top - 0.5, at.f_82481_ + dz, sea) != top || !sea[0])
                return Double.NaN;
        return top;
    }

    /** Summon the shrimp under the boat and make it ride. */
    public static ExpressShrimpEntity carry(Boat boat, List<Vec3> way) {
        ExpressShrimpEntity shrimp = new ExpressShrimpEntity(SkyEntities.EXPRESS_SHRIMP.get(), boat.m_9236_());
        shrimp.way = way;
        // Starts BACK + 1 below the boat, so the boat sits one block lower than before and is
        // lifted while surfacing.
        shrimp.m_7678_(boat.m_20185_(), boat.m_20186_() - BACK - 1.0, boat.m_20189_(), boat.m_146908_(), 0);
        boat.m_9236_().m_7967_(shrimp);
        // Forces the boat to ride even if it could not otherwise mount.
        boat.m_7998_(shrimp, true);
        shrimp.m_5496_(SoundEvents.f_12278_, 1, 0.8f);
        return shrimp;
    }

    public boolean isCarrying() { return way != null && diving == 0 && m_20160_(); }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (diving > 0) {
            // diving: sink a little each tick, then vanish
            m_6034_(m_20185_(), m_20186_() - 0.15, m_20189_());
            if (--diving == 0) m_146870_();
            return;
        }
        if (way == null && m_20160_()) findTheWayAgain(); // the way is not saved, so a reloaded shrimp looks for it
        // Missing way, lost boat, or last point passed: let go and dive. setDown sets diving, so
        // this runs once.
        if (way == null || !m_20160_() || leg >= way.size()) { setDown(); return; }
        Vec3 to = way.get(leg);
        double dx = to.f_82479_ - m_20185_(), dz = to.f_82481_ - m_20189_();
        double left = Math.hypot(dx, dz), step = Math.min(SPEED, left);
        // When almost on the point, snap to it instead of dividing by a near-zero distance.
        double x = left < 1.0E-4 ? to.f_82479_ : m_20185_() + dx / left * step;
        double z = left < 1.0E-4 ? to.f_82481_ : m_20189_() + dz / left * step;
        // surfacing: starts lower and rises to the surface during the first ticks
        double lie = under(x, z) - (rising > 0 ? rising-- / (double) RISE : 0);
        // Height changes at most 0.6 blocks per tick, so steps and drops are eased.
        m_6034_(x, m_20186_() + Mth.m_14008_(lie - m_20186_(), -0.6, 0.6), z);
        // atan2 in radians is turned into degrees. The -90 matches Minecraft's yaw, where 0 faces
        // +z.
        if (left > 0.05) m_146922_((float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90);
        // The point is reached within this step, so aim at the next one on the following tick.
        if (left <= SPEED) leg++;
    }

    /**
     * After a reload the shrimp has no way: it looks for the nearest gate and resumes
     * the way from the point closest to it.
     */
    private void findTheWayAgain() {
        rising = 0; // no surfacing after a reload
        ServerLevel sky = (ServerLevel) m_9236_();
        Gate gate = gateBefore(sky.m_7328_(), m_20185_(), m_20189_(), 160.0);
        // The way is built at the boat's height, as on first pickup.
        List<Vec3> again = gate == null ? null : wayOf(sky, gate, m_20182_().m_82520_(0, BACK, 0));
        if (again == null) return;
        way = again;
        leg = again.size() - 1; // default to the last point
        double nearest = Double.MAX_VALUE;
        for (int n = 0; n < again.size(); n++) { // nearest point, or the next one if already reached
            double to = Math.hypot(again.get(n).f_82479_ - m_20185_(), again.get(n).f_82481_ - m_20189_());
            // Within one block of a point, resume at the following one. min keeps leg inside the
            // list.
            if (to < nearest) { nearest = to; leg = Math.min(again.size() - 1, to < 1 ? n + 1 : n); }
        }
    }

    /** The height the shrimp should swim at: below the surface on water, on the ground otherwise. */
    private double under(double x, double z) {
        boolean[] sea = new boolean[1];
        // Probes at the water line expected under a carried boat.
        double top = surface(m_9236_(), x, m_20186_() + BACK - OUT_OF_THE_SEA, z, sea);
        // On water the boat rides OUT_OF_THE_SEA above the surface. On land the shrimp walks on
        // the ground.
        return sea[0] ? top - BACK + OUT_OF_THE_SEA : top;
    }

    /** Lets go of the boat, leaves it on the surface where it is, and dives. */
    private void setDown() {
        Entity boat = m_146895_();
        m_20153_();
        if (boat != null) { // put the boat on the surface and stop it
            // The boat is placed on the surface below it and stopped, so it does not keep the
            // shrimp's motion.
            boat.m_6034_(m_20185_(), surface(m_9236_(), m_20185_(), m_20186_() + BACK - OUT_OF_THE_SEA, m_20189_(), new boolean[1]), m_20189_());
            boat.m_20256_(Vec3.f_82478_);
        }
        m_5496_(SoundEvents.f_12277_, 1, 0.8f);
        diving = DIVE;
    }

    /** The boat rides BACK blocks above the shrimp, facing the same way. */
    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction move) {
        if (m_20363_(passenger)) { move.m_20372_(passenger, m_20185_(), m_20186_() + BACK, m_20189_()); passenger.m_146922_(m_146908_()); }
    }

    @Override public Vec3 m_7688_(LivingEntity passenger) { return m_20182_().m_82520_(0, BACK, 0); }

    /** Carries a single boat only. */
    @Override
    protected boolean m_7310_(Entity passenger) { return m_20197_().isEmpty() && passenger instanceof Boat; }

    /** The way is not saved; a reloaded shrimp finds it again. */
    @Override protected void m_7378_(CompoundTag nbt) {}
    @Override protected void m_7380_(CompoundTag nbt) {}

    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    @Override public boolean m_6087_() { return false; }

    /** How close a boat must be to a gate's arrival point to be taken. */
    public static final double REACH = 7.0;
}
