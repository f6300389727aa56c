// Stand-in for Minecraft's Mob: a living entity with goals, a target, a home and controls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike the game's Mob, no enchantment bonus is added to damage or knockback here, and fire
 * aspect, shield disabling and enchantment after-effects are skipped; only the two attributes
 * count.
 */
public abstract class Mob extends LivingEntity {
    /** moveControl */
    protected MoveControl f_21342_;
    /** jumpControl */
    protected JumpControl f_21343_;
    /** navigation */
    protected PathNavigation f_21344_;
    /** goalSelector */
    public final GoalSelector f_21345_;
    /** targetSelector */
    public final GoalSelector f_21346_;
    /** xpReward */
    protected int f_21364_;
    /** lookControl */
    protected LookControl f_21365_;

    private final Sensing sensing;
    @Nullable
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean leftHanded;
    private BlockPos restrictCenter = BlockPos.f_121853_;
    private float restrictRadius = -1.0F;
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = this.m_6037_(level);
        this.sensing = new Sensing(this);
        if (level != null && !level.f_46443_) {
            this.m_8099_();
        }
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    /** registerGoals */
    protected void m_8099_() {
    }

    /** createNavigation */
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    /** getNavigation */
    public PathNavigation m_21573_() {
        return f_21344_;
    }

    /** getLookControl */
    public LookControl m_21563_() {
        return f_21365_;
    }

    /** getMoveControl */
    public MoveControl m_21566_() {
        return f_21342_;
    }

    /** getJumpControl */
    public JumpControl m_21569_() {
        return f_21343_;
    }

    /** getSensing */
    public Sensing m_21574_() {
        return sensing;
    }

    // ---- target ----

    /** getTarget */
    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget */
    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
    }

    /** doHurtTarget: a blow of the attack damage, with its knockback */
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        float knockback = m_21051_(Attributes.f_22282_) == null ? 0.0F : (float) m_21133_(Attributes.f_22282_);
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hit) {
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                living.m_147240_(knockback * 0.5F, Math.sin(m_146908_() * (Math.PI / 180.0)),
                        -Math.cos(m_146908_() * (Math.PI / 180.0)));
                m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
            }
            m_21335_(target);
        }
        return hit;
    }

    // ---- mind ----

    @Override
    protected void m_6140_() {
        sensing.m_26789_();
        // Both selectors get a full tick every step here, while the game's Mob does this only on
        // alternate ticks and otherwise just updates the goals already running.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }

    /** customServerAiStep */
    protected void m_8024_() {
    }

    @Override
    protected boolean m_6107_() {
        return super.m_6107_() || noAi;
    }

    @Override
    public void m_8107_() {
        if (noAi) {
            return;
        }
        super.m_8107_();
    }

    /** setNoAi */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    public HumanoidArm m_5737_() {
        return leftHanded ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
    }

    // ---- persistence ----

    /** setPersistenceRequired */
    public void m_21530_() {
        this.persistenceRequired = true;
    }

    /** isPersistenceRequired */
    public boolean m_21532_() {
        return persistenceRequired;
    }

    /** removeWhenFarAway */
    public boolean m_6785_(double distanceSqr) {
        return true;
    }

    /** shouldDespawnInPeaceful */
    protected boolean m_8028_() {
        return false;
    }

    // ---- home ----

    /** restrictTo */
    public void m_21446_(BlockPos center, int radius) {
        this.restrictCenter = center;
        this.restrictRadius = radius;
    }

    /** getRestrictCenter */
    public BlockPos m_21534_() {
        return restrictCenter;
    }

    /** getRestrictRadius */
    public float m_21535_() {
        return restrictRadius;
    }

    /** clearRestriction, under the name the mod calls it by */
    public void m_147271_() {
        this.restrictRadius = -1.0F;
    }

    /** hasRestriction */
    public boolean m_21536_() {
        return restrictRadius != -1.0F;
    }

    /** isWithinRestriction */
    public boolean m_21533_() {
        return m_21444_(m_20183_());
    }

    /** isWithinRestriction */
    public boolean m_21444_(BlockPos pos) {
        if (restrictRadius == -1.0F) {
            return true;
        }
        return restrictCenter.m_123331_(pos) < restrictRadius * restrictRadius;
    }

    // ---- paths ----

    /** getPathfindingMalus */
    public float m_21439_(BlockPathTypes type) {
        Float malus = pathfindingMalus.get(type);
        return malus == null ? type.m_77124_() : malus;
    }

    /** setPathfindingMalus */
    public void m_21441_(BlockPathTypes type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    // ---- spawning ----

    /** finalizeSpawn */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Returns the data untouched; the game's Mob also adds a random follow-range bonus here
        // and makes about one mob in twenty left-handed.
        return data;
    }

    /** checkSpawnRules */
    public boolean m_5545_(net.minecraft.world.level.LevelAccessor level, MobSpawnType reason) {
        return true;
    }

    /** checkSpawnObstruction: no liquid and nothing else in the box */
    public boolean m_6914_(LevelReader level) {
        return !level.m_46855_(m_20191_()) && level.m_45784_(this);
    }

    /** getMaxSpawnClusterSize */
    public int m_5792_() {
        return 4;
    }

    // ---- interaction ----

    /** interact: a player's click, handed to mobInteract */
    public final InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_6084_()) {
            return InteractionResult.PASS;
        }
        // Leash handling and the game's other built-in clicks, such as name tags, are skipped
        // before mobInteract in this stub.
        return m_6071_(player, hand);
    }

    /** mobInteract */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** setDropChance */
    public void m_21409_(EquipmentSlot slot, float chance) {
        // Stored but never read in this stub; the game uses these chances when dropping equipment
        // on death.
        dropChances.put(slot, chance);
    }

    // ---- sounds (never heard here) ----

    /** getAmbientSound */
    @Nullable
    protected SoundEvent m_7515_() {
        return null;
    }

    /** getAmbientSoundInterval */
    public int m_8100_() {
        return 80;
    }

    /** getHeadRotSpeed */
    public int m_8085_() {
        return 10;
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("LeftHanded", leftHanded);
        if (noAi) {
            tag.m_128379_("NoAI", true);
        }
        // Equipment is kept as one compound keyed by slot name, unlike the game's ArmorItems and
        // HandItems lists; drop chances, leash and loot pickup aren't saved.
        CompoundTag items = new CompoundTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!m_6844_(slot).m_41619_()) {
                items.m_128365_(slot.name(), m_6844_(slot).m_41739_(new CompoundTag()));
            }
        }
        tag.m_128365_("InoskyEquipment", items);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        leftHanded = tag.m_128471_("LeftHanded");
        noAi = tag.m_128471_("NoAI");
        CompoundTag items = tag.m_128469_("InoskyEquipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (items.m_128441_(slot.name())) {
                m_8061_(slot, net.minecraft.world.item.ItemStack.m_41712_(items.m_128469_(slot.name())));
            }
        }
    }
}
