package com.garrezo.inosky.entities;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The guards of Birka.
 *
 * They protect the Birkan and hunt the players that they themselves or the
 * town of their post hold a grudge against.
 */
public class BirkanGuardEntity extends DialWarriorEntity implements Birkan {
    public static final int MIN_DORIKI = 2500;
    public static final int MAX_DORIKI = 3500;

    /** Number of guard looks. */
    public static final int VARIANTS = 4;

    /** Players this guard has sworn vengeance on. */
    private final Set<UUID> enemies = new HashSet<>();

    /** Town of this guard's post, resolved on first use. */
    private static final long UNKNOWN = Long.MAX_VALUE;
    /**
     * Long.MAX_VALUE marks "not looked up yet", apart from the NONE sentinel that means "no town".
     */
    private long town = UNKNOWN;

    public BirkanGuardEntity(EntityType<? extends BirkanGuardEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected int looks() {
        return VARIANTS;
    }

    @Override
    protected void registerTargetGoals() {
        // Strike back at attackers, except other Birkan.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, Birkan.class));

        // Hunt players this guard or the town holds a grudge against.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, living -> living instanceof Player player && this.isEnemy(player)));
    }

    /**
     * Marks the player as an enemy and targets them if this guard has no living
     * target. Creative and spectator players are ignored.
     */
    public void swearVengeance(Player player) {
        // Grudges are never recorded against creative or spectator players.
        if (player.m_7500_() || player.m_5833_()) return;

        this.enemies.add(player.m_20148_());

        // An existing living target is kept; the new enemy is only recorded for later.
        if (this.m_5448_() == null || !this.m_5448_().m_6084_()) {
            // Only switches to the player if this guard may target them at all.
            if (this.m_6779_(player)) this.m_6710_(player);
        }
    }

    /**
     * Whether this guard or the town of its post holds a grudge against the
     * player. Town grudges are only looked up on the server.
     */
    public boolean isEnemy(Player player) {
        // Personal grudges are checked first and also work on the client.
        if (enemies.contains(player.m_20148_())) return true;
        if (!(m_9236_() instanceof ServerLevel level)) return false;
        if (town == UNKNOWN) {
            // Uses the guard's post when it has one, else where it stands on first lookup; the
            // result is cached for good.
            BlockPos origin = post() != null ? post() : m_20183_();
            town = BirkaGrudges.townAt(level, origin);
        }
        // A guard outside any town holds the NONE key and so never shares a town grudge.
        return BirkaGrudges.of(level).holds(town, player.m_20148_());
    }

    /** Every Birkan counts as this guard's own. */
    @Override
    public boolean own(Entity entity) {
        return entity instanceof Birkan;
    }

    /** Spares its own and any player who is not an enemy. */
    @Override
    public boolean spares(LivingEntity entity) {
        // Non-player entities that are not Birkan are never spared.
        return own(entity) || entity instanceof Player player && !isEnemy(player);
    }

    @Override
    protected int minDoriki() {
        return MIN_DORIKI;
    }

    @Override
    protected int maxDoriki() {
        return MAX_DORIKI;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag list = new ListTag();
        for (UUID enemy : this.enemies) list.add(NbtUtils.m_129226_(enemy));
        tag.m_128365_("InoskyEnemies", list);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.enemies.clear();
        // Type 11 reads back the int-array UUIDs written by save.
        for (Tag enemy : tag.m_128437_("InoskyEnemies", 11)) {
            this.enemies.add(NbtUtils.m_129233_(enemy));
        }
    }
}
