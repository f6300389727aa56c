package com.garrezo.inosky.blocks;

import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.entities.KnockUpStreamEntity;
import com.garrezo.inosky.init.SkyBlockEntities;
import com.garrezo.inosky.structures.KnockUpStreamPiece;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BubbleColumnBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The eruption cycle's clock. The phase is a pure function of the world's game
 * time and the pillar's position, so nothing about the cycle itself is stored.
 *
 * One cycle runs QUIET, then CHARGING (a periodic rumble), then ERUPTING, which
 * spawns a {@link KnockUpStreamEntity}. The block entity also keeps the bubble
 * column above the vent intact and carves the crater around it once.
 */
public class KnockUpCoreBlockEntity extends BlockEntity {

    private static final int RUMBLE_INTERVAL = 100;
    /** Vent height above the bare core block. */
    private static final int COLUMN_OFFSET = 2;
    /** Vent height above a built stream block. */
    private static final int BUILT_COLUMN_OFFSET = 1;
    /**
     * Remembers that the eruption already fired, so one ERUPTING phase spawns a single stream
     * rather than one per tick; not saved.
     */
    private boolean erupting;
    /** Whether the bubble column has been restored since this block entity was created. */
    private boolean columnPlaced;
    /** Whether the crater has been carved; persisted. */
    private boolean craterChecked;
    /**
     * Tag names are part of saved worlds and client packets; renaming them loses stored values.
     */
    public static final String CRATER_CHECKED = "CraterChecked";

    /** Window of a forced eruption, in game ticks; persisted and sent to clients. */
    public static final String FORCED_FROM = "ForcedFrom";
    public static final String FORCED_UNTIL = "ForcedUntil";
    /**
     * Both start at 0, an empty window, so nothing counts as forced until eruptNow runs.
     */
    private long forcedFrom;
    private long forcedUntil;

    /** Core block entities currently loaded on the client. */
    private static final Set<KnockUpCoreBlockEntity> ON_CLIENT = ConcurrentHashMap.newKeySet();

    public static Collection<KnockUpCoreBlockEntity> loadedOnClient() {
        return ON_CLIENT;
    }

    public KnockUpCoreBlockEntity(BlockPos pos, BlockState state) {
        super(SkyBlockEntities.KNOCK_UP_CORE.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, KnockUpCoreBlockEntity core) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Game time drives the phase, so a pillar that was unloaded comes back in the right place
        // of its cycle.
        long time = serverLevel.m_46467_();

        // Carve the crater once, unless a stream block already stands here.
        if (!core.craterChecked && !core.built()) {
            core.repairCrater(serverLevel, pos);
        }

        // Restore the bubble column on the first tick and once a second after.
        if (!core.columnPlaced || time % 20L == 0L) {
            core.columnPlaced = true;
            // Runs every 20 ticks, once a second, to mend any column that was broken or flowed
            // away.
            core.restoreColumn(serverLevel, pos);
        }

        // Only the phase change into ERUPTING fires a stream; leaving QUIET or CHARGING clears the
        // flag for the next cycle.
        switch (phaseAt(time, pos)) {
            case QUIET -> core.erupting = false;
            case CHARGING -> {
                core.erupting = false;
                core.charge(serverLevel, pos, tickWithinCycle(time, pos));
            }
            case ERUPTING -> {
                if (!core.erupting) {
                    core.erupting = true;
                    core.erupt(serverLevel, pos);
                }
            }
        }
    }

    /** The phase of the pillar at the given position at an absolute game time. */
    public static Phase phaseAt(long gameTime, BlockPos pos) {
        int cycle = SkyConfig.cycleTicks();
        int eruption = SkyConfig.eruptionTicks();
        int tick = tickWithinCycle(gameTime, pos);
        // Example: cycle 1200, eruption 100, charge 200 gives QUIET at ticks 0 to 899, CHARGING at
        // 900 to 1099 and ERUPTING at 1100 to 1199.
        if (tick >= cycle - eruption) return Phase.ERUPTING;
        if (tick >= cycle - eruption - SkyConfig.chargeTicks()) return Phase.CHARGING;
        return Phase.QUIET;
    }

    /** The pillar's tick within its current cycle, in [0, cycle) — see {@link #offsetOf}. */
    public static int tickWithinCycle(long gameTime, BlockPos pos) {
        // floorMod keeps the result non-negative even for negative offsets.
        return Math.floorMod(gameTime + offsetOf(pos), SkyConfig.cycleTicks());
    }

    /** Whether this is the built stream block rather than the bare core. */
    private boolean built() {
        return m_58900_().m_60734_() instanceof KnockUpStreamBlock;
    }

    /** Height of the vent above the block. */
    private int columnOffset() {
        return built() ? BUILT_COLUMN_OFFSET : COLUMN_OFFSET;
    }

    /**
     * Turns the water above the vent into an upward bubble column, up to sea
     * level, stopping at the first block that is neither water nor bubble
     * column.
     */
    private void restoreColumn(ServerLevel level, BlockPos pos) {
        BlockPos above = pos.m_6630_(columnOffset());
        // Runs from the vent up to just below sea level; the upper bound is exclusive.
        for (int y = above.m_123342_(); y < level.m_5736_(); y++) {
            BlockPos at = new BlockPos(above.m_123341_(), y, above.m_123343_());
            BlockState state = level.m_8055_(at);
            // Existing column blocks are skipped and never rewritten, so the loop climbs past them
            // to gaps higher up.
            if (state.m_60713_(Blocks.f_50628_)) continue;
            if (!state.m_60713_(Blocks.f_49990_)) return;

            // The false flag gives an upward column; flag 2 sends the change to clients without
            // updating neighbours.
            level.m_7731_(at, Blocks.f_50628_.m_49966_()
                    .m_61124_(BubbleColumnBlock.f_50956_, Boolean.FALSE), 2);
        }
    }

    /**
     * Once the chunks around the crater are loaded, places every crater block
     * that differs from the world, then marks the crater as checked.
     */
    private void repairCrater(ServerLevel level, BlockPos pos) {
        // The crater is centred four blocks above the core.
        BlockPos center = pos.m_6630_(4);
        int r = KnockUpStreamPiece.radius();
        // Only the row at the centre's height is checked for loading; while that span is unloaded,
        // nothing is written and the next tick tries again.
        if (!level.m_46832_(center.m_7918_(-r, 0, -r), center.m_7918_(r, 0, r))) return;

        KnockUpStreamPiece.crater(center, (at, state) -> {
            BlockState now = level.m_8055_(at);
            // A bubble column already standing where the crater wants water counts as matching.
            boolean same = now.equals(state)
                    || state.m_60713_(Blocks.f_49990_) && now.m_60713_(Blocks.f_50628_);
            if (!same) {
                level.m_7731_(at, state, 2);
            }
        });
        // This point is reached only after a full pass, so partial work is never recorded as done.
        craterChecked = true;
        // Marks the block entity as changed so the flag is saved.
        m_6596_();
    }

    private void charge(ServerLevel level, BlockPos pos, int cycleTick) {
        // Example: with an interval of 100 and the numbers above, rumbles fall on cycle ticks 1000
        // and 1100 would be eruption, so only 1000 and any other multiple inside CHARGING sound.
        if (cycleTick % RUMBLE_INTERVAL == 0) {
            level.m_5594_(null, pos, SoundEvents.f_11913_,
                    SoundSource.AMBIENT, 0.5F, 0.5F);
        }
    }

    /**
     * Erupts this pillar now, out of cycle, and records a forced eruption
     * window starting at the current game time.
     */
    public void eruptNow(ServerLevel level) {
        erupt(level, f_58858_);
        forcedFrom = level.m_46467_();
        // The forced window lasts as long as a natural eruption at this height.
        forcedUntil = forcedFrom + eruptionLength();
        m_6596_();
        // Send the new forced window to clients.
        level.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    public Vec3 vent() {
        return new Vec3(f_58858_.m_123341_() + 0.5D,
                f_58858_.m_123342_() + columnOffset(),
                f_58858_.m_123343_() + 0.5D);
    }

    /** The natural eruption window, from the config and the column's height. */
    public int eruptionLength() {
        return KnockUpStreamEntity.lengthOf(SkyConfig.eruptionTicks(),
                f_58858_.m_123342_() + columnOffset());
    }

    /**
     * Ticks since the current natural or forced eruption began, whichever is
     * longer, or -1 when neither is running.
     */
    public int eruptionAge(long gameTime) {
        int cycle = SkyConfig.cycleTicks();
        // Counts from the start of ERUPTING, wrapping around; example: cycle 1200, eruption 100,
        // tick 1150 gives 50, and tick 10 gives 110.
        int cycleTick = Math.floorMod(tickWithinCycle(gameTime, f_58858_) - (cycle - SkyConfig.eruptionTicks()), cycle);
        // The natural length comes from lengthOf, so it can differ from the configured eruption
        // ticks.
        int natural = cycleTick < eruptionLength() ? cycleTick : -1;
        int forced = gameTime >= forcedFrom && gameTime < forcedUntil
                ? (int) (gameTime - forcedFrom) : -1;
        return Math.max(natural, forced);
    }

    /**
     * Ticks left in the current natural or forced eruption, whichever is
     * longer, or 0 when neither is running.
     */
    public int eruptionLeft(long gameTime) {
        int cycle = SkyConfig.cycleTicks();
        int cycleTick = Math.floorMod(tickWithinCycle(gameTime, f_58858_) - (cycle - SkyConfig.eruptionTicks()), cycle);
        int natural = Math.max(0, eruptionLength() - cycleTick);
        int forced = gameTime >= forcedFrom && gameTime < forcedUntil
                ? (int) (forcedUntil - gameTime) : 0;
        return Math.max(natural, forced);
    }

    /** Charge progress from 0 to 1 during the charging phase, else 0. */
    public float charge(long gameTime) {
        int charge = SkyConfig.chargeTicks();
        if (charge <= 0 || phaseAt(gameTime, f_58858_) != Phase.CHARGING) return 0.0F;

        int start = SkyConfig.cycleTicks() - SkyConfig.eruptionTicks() - charge;
        // The +1 makes the last charging tick read exactly 1; example: charge 200, start 900, tick
        // 900 gives 0.005.
        return (tickWithinCycle(gameTime, f_58858_) - start + 1) / (float) charge;
    }

    private void erupt(ServerLevel level, BlockPos pos) {
        Vec3 at = new Vec3(pos.m_123341_() + 0.5D,
                pos.m_123342_() + columnOffset(),
                pos.m_123343_() + 0.5D);
        // The stream is given the configured eruption ticks, not eruptionLength.
        level.m_7967_(new KnockUpStreamEntity(level, at, SkyConfig.eruptionTicks()));
        level.m_5594_(null, pos, SoundEvents.f_11913_,
                SoundSource.AMBIENT, 1.0F, 0.4F);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_(CRATER_CHECKED, craterChecked);
        tag.m_128356_(FORCED_FROM, forcedFrom);
        tag.m_128356_(FORCED_UNTIL, forcedUntil);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Missing tags read as false and 0, so an older block entity carves its crater again and
        // has no forced window.
        craterChecked = tag.m_128471_(CRATER_CHECKED);
        forcedFrom = tag.m_128454_(FORCED_FROM);
        forcedUntil = tag.m_128454_(FORCED_UNTIL);
    }

    /** Clients receive the forced eruption window. */
    @Override
    public CompoundTag m_5995_() {
        // The crater flag is left out; clients need only the forced window.
        CompoundTag tag = super.m_5995_();
        tag.m_128356_(FORCED_FROM, forcedFrom);
        tag.m_128356_(FORCED_UNTIL, forcedUntil);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only client copies are tracked; server block entities never enter the set.
        if (f_58857_ != null && f_58857_.f_46443_) ON_CLIENT.add(this);
    }

    // Also register again when a removed block entity is restored.
    @Override
    public void m_6339_() {
        super.m_6339_();
        if (f_58857_ != null && f_58857_.f_46443_) ON_CLIENT.add(this);
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Dropped on removal and on chunk unload, so the set holds no stale block entities.
        ON_CLIENT.remove(this);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        ON_CLIENT.remove(this);
    }

    /** A stable per-column offset into the cycle, in [0, cycle). */
    public static long offsetOf(BlockPos pos) {
        // Only x and z feed the hash, so every block in one column shares an offset; the
        // multiplications may overflow, which only scrambles the bits further.
        long h = pos.m_123341_() * 341873128712L + pos.m_123343_() * 132897987541L;
        return Math.floorMod(h ^ (h >>> 17), SkyConfig.cycleTicks());
    }

    public enum Phase { QUIET, CHARGING, ERUPTING }
}
