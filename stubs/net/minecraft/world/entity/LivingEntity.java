// Stand-in for Minecraft's LivingEntity: keeps health, attributes, effects, hands and armour, and takes damage.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity implements com.garrezo.inosky.mixins.LivingEntityAccessor {
    /** Mixin's part for the mod's accessor: reads {@code jumping}. */
    @Override
    public boolean inosky$isJumping() {
        return f_20899_;
    }

    /** yBodyRot, yBodyRotO */
    public float f_20883_;
    public float f_20884_;
    /** yHeadRot, yHeadRotO */
    public float f_20885_;
    public float f_20886_;
    /** jumping */
    protected boolean f_20899_;
    /** xxa, yya, zza: the walking input */
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    /** swinging */
    public boolean f_20911_;
    /** swingingArm */
    public InteractionHand f_20912_;
    /** swingTime */
    public int f_20913_;
    /** hurtTime */
    public int f_20916_;
    /** hurtDuration */
    public int f_20917_;
    /** deathTime */
    public int f_20919_;
    /** dead */
    protected boolean f_20890_;

    private final AttributeMap attributes;
    private float health;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    @Nullable
    private InteractionHand usedHand;
    private float lastHurt;
    @Nullable
    private DamageSource lastDamageSource;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private Player lastHurtByPlayer;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = this.m_21233_();
        this.f_20885_ = this.m_146908_();
        this.f_19850_ = true;
    }

    /** createLivingAttributes */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_21183_() {
        return net.minecraft.world.entity.ai.attributes.AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    /**
     * Defines no synched data: health is a plain field here, where the game keeps it in synched
     * data so clients see it.
     */
    @Override
    protected void m_8097_() {
    }

    // ---- attributes and health ----

    /** getAttribute */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth: kept between 0 and the max health */
    public void m_21153_(float value) {
        this.health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    /** getMaxHealth */
    public final float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** heal */
    public void m_5634_(float amount) {
        // No Forge LivingHealEvent is posted here, unlike Forge, where listeners can change or
        // cancel healing.
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    /** getArmorValue */
    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    // ---- damage ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        boolean blocked = false;
        if (amount > 0.0F && m_21275_(source)) {
            amount = 0.0F;
            blocked = true;
        }
        boolean fresh = true;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) {
            m_6703_(living);
            if (attacker instanceof Player player) {
                lastHurtByPlayer = player;
            }
        }
        if (fresh) {
            if (!blocked) {
                m_5834_();
            }
            if (attacker != null && !source.m_276093_(DamageTypes.f_268724_)) {
                double dx = attacker.m_20185_() - m_20185_();
                double dz = attacker.m_20189_() - m_20189_();
                m_147240_(0.4, dx, dz);
            }
        }
        // A held totem of undying cannot save the entity here, unlike the game, which checks for
        // one before die.
        if (m_21224_()) {
            m_6667_(source);
        }
        lastDamageSource = source;
        return !blocked;
    }

    /** actuallyHurt: Forge's hurt event may change or cancel the amount, then armour softens it */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        amount = event.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        // Only armour reduces the amount here; the game also applies protection enchantments, the
        // resistance effect, absorption hearts and Forge's LivingDamageEvent.
        amount = m_21161_(source, amount);
        if (amount != 0.0F) {
            m_21153_(m_21223_() - amount);
        }
    }

    /** getDamageAfterArmorAbsorb: the game's armour rule, skipped by the void and kill damage */
    protected float m_21161_(DamageSource source, float amount) {
        if (source.m_276093_(DamageTypes.f_268724_) || source.m_276093_(DamageTypes.f_286979_)) {
            return amount;
        }
        float armor = m_21230_();
        float toughness = (float) m_21133_(Attributes.f_22285_);
        float share = 2.0F + toughness / 4.0F;
        float left = Math.max(0.0F, Math.min(armor - amount / share, 20.0F));
        float kept = Math.max(armor * 0.2F, left);
        return amount * (1.0F - Math.min(kept, 20.0F) / 25.0F);
    }

    /** isDamageSourceBlocked: a raised shield stops blows from the front */
    public boolean m_21275_(DamageSource source) {
        // Piercing arrows are blocked like other blows here, unlike the game, where an arrow with
        // a pierce level above zero passes a shield.
        if (!m_21254_() || source.m_276093_(DamageTypes.f_268724_) || source.m_276093_(DamageTypes.f_286979_)) {
            return false;
        }
        Vec3 from = source.m_7270_();
        if (from == null) {
            return false;
        }
        Vec3 view = m_20252_(1.0F);
        Vec3 toSource = from.m_82505_(m_20182_()).m_82541_();
        toSource = new Vec3(toSource.f_82479_, 0.0, toSource.f_82481_);
        return toSource.m_82526_(view) < 0.0;
    }

    /** die */
    public void m_6667_(DamageSource source) {
        // No Forge LivingDeathEvent is posted and no loot is dropped here, unlike the game with
        // Forge, where that event can cancel death.
        if (!m_213877_() && !f_20890_) {
            f_20890_ = true;
            Entity killer = source.m_7639_();
            if (killer instanceof LivingEntity living) {
                living.m_21335_(this);
            }
            m_20124_(Pose.DYING);
        }
    }

    /** tickDeath: removes the body 20 ticks after death */
    protected void m_6153_() {
        f_20919_++;
        // The body is removed on the client too here, unlike the game, which removes it only on
        // the server.
        if (f_20919_ >= 20 && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    /** knockback */
    public void m_147240_(double strength, double x, double z) {
        // No Forge LivingKnockBackEvent is posted here, unlike Forge, where listeners can cancel
        // the push or change it.
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength > 0.0) {
            f_19864_ = true;
            Vec3 motion = m_20184_();
            Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
            m_20334_(motion.f_82479_ / 2.0 - push.f_82479_,
                    m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                    motion.f_82481_ / 2.0 - push.f_82481_);
        }
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        super.m_142535_(event.getDistance(), event.getDamageMultiplier(), source);
        int damage = m_5639_(event.getDistance(), event.getDamageMultiplier());
        if (damage > 0) {
            m_6469_(source, damage);
            return true;
        }
        return false;
    }

    /** calculateFallDamage: a block of damage for each block past three */
    protected int m_5639_(float distance, float multiplier) {
        // Jump boost is not subtracted here, unlike the game, which takes its amplifier plus one
        // off the distance; a 5-block fall at multiplier 1 gives 2.
        return (int) Math.ceil((distance - 3.0F) * multiplier);
    }

    /** getLastDamageSource */
    @Nullable
    public DamageSource m_21225_() {
        return lastDamageSource;
    }

    /** getLastHurtByMob */
    @Nullable
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    /** setLastHurtByMob */
    public void m_6703_(@Nullable LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    /** getLastHurtByMobTimestamp */
    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    /** getLastHurtMob */
    @Nullable
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    /** getLastHurtMobTimestamp */
    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    /** setLastHurtMob */
    public void m_21335_(Entity target) {
        if (target instanceof LivingEntity living) {
            this.lastHurtMob = living;
        } else {
            this.lastHurtMob = null;
        }
        this.lastHurtMobTimestamp = f_19797_;
    }

    /** canAttack */
    public boolean m_6779_(LivingEntity target) {
        // Players stay attackable on peaceful difficulty here, unlike the game.
        return target.m_142066_();
    }

    /** canBeSeenAsEnemy */
    public boolean m_142066_() {
        return !m_20147_() && m_142065_();
    }

    /** canBeSeenByAnyone */
    public boolean m_142065_() {
        return !m_5833_() && m_6084_();
    }

    /** hasLineOfSight: nothing solid between the eyes */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        if (to.m_82554_(from) > 128.0) {
            return false;
        }
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    /** canBreatheUnderwater */
    public boolean m_6040_() {
        return false;
    }

    /** isBaby */
    public boolean m_6162_() {
        return false;
    }

    /** calculateEntityAnimation: the walk animation is not drawn here */
    public void m_267651_(boolean flying) {
    }

    /** getMainArm */
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /** getDefaultLootTable */
    protected net.minecraft.resources.ResourceLocation m_7582_() {
        return m_6095_().m_20677_();
    }

    /** getLootTable: the table the entity drops from */
    public net.minecraft.resources.ResourceLocation m_5743_() {
        return m_7582_();
    }

    /** getSoundVolume */
    protected float m_6121_() {
        return 1.0F;
    }

    /** getVoicePitch */
    public float m_6100_() {
        return 1.0F;
    }

    // ---- effects ----

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    /** addEffect: a stronger or longer effect replaces the one in place */
    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        if (!m_7301_(effect)) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null || effect.m_19564_() > old.m_19564_()
                || effect.m_19564_() == old.m_19564_() && effect.m_19557_() > old.m_19557_()) {
            // The new instance replaces the old and the effect's attribute modifiers are never
            // applied, unlike the game, which updates the old instance and applies them.
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return false;
    }

    /** canBeAffected */
    public boolean m_7301_(MobEffectInstance effect) {
        // Always true here, unlike the game, where undead refuse regeneration and poison and
        // Forge's MobEffectEvent.Applicable can deny an effect.
        return true;
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** getEffect */
    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    /** tickEffects: each effect acts, counts down and ends */
    protected void m_21217_() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance effect = it.next();
            if (!effect.m_19552_(this, () -> {})) {
                it.remove();
            }
        }
    }

    // ---- hands and armour ----

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** startUsingItem */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            this.useItem = stack;
            this.useItemRemaining = stack.m_41779_();
            this.usedHand = hand;
        }
    }

    /** stopUsingItem */
    public void m_5810_() {
        this.useItem = ItemStack.f_41583_;
        this.useItemRemaining = 0;
        this.usedHand = null;
    }

    /** isUsingItem */
    public boolean m_6117_() {
        return !useItem.m_41619_() && usedHand != null;
    }

    /** getUseItem */
    public ItemStack m_21211_() {
        return useItem;
    }

    /** getTicksUsingItem */
    public int m_21252_() {
        return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0;
    }

    /** isBlocking: a shield raised for 5 ticks */
    public boolean m_21254_() {
        return m_6117_() && useItem.canPerformAction(ToolActions.SHIELD_BLOCK) && m_21252_() >= 5;
    }

    /** swing */
    public void m_6674_(InteractionHand hand) {
        f_20913_ = -1;
        f_20911_ = true;
        f_20912_ = hand;
    }

    // ---- rotation ----

    @Override
    public void m_5616_(float yaw) {
        this.f_20885_ = yaw;
    }

    @Override
    public void m_5618_(float yaw) {
        this.f_20883_ = yaw;
    }

    // ---- ticking ----

    @Override
    public void m_6075_() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.m_6075_();
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (m_21224_()) {
            m_6153_();
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            m_6703_(null);
        }
        m_21217_();
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        // Use just stops when the count ends; the item's finishing action, such as eating, never
        // runs, unlike the game.
        if (m_6117_() && --useItemRemaining <= 0 && useItem.m_41779_() > 0) {
            m_5810_();
        }
        // The swing always lasts 6 ticks here, unlike the game, where haste and mining fatigue
        // change its length.
        if (f_20911_ && ++f_20913_ >= 6) {
            f_20913_ = 0;
            f_20911_ = false;
        }
        if (!m_213877_() && !m_21224_()) {
            m_8107_();
        }
    }

    /** aiStep: the walking input moves the body */
    public void m_8107_() {
        // The jumping flag never makes the body jump here, unlike the game's aiStep, which jumps
        // from the ground while it is set.
        if (m_6107_()) {
            f_20899_ = false;
            f_20900_ = 0.0F;
            f_20902_ = 0.0F;
        } else if (m_21515_()) {
            m_6140_();
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        Vec3 input = new Vec3(f_20900_, f_20901_, f_20902_);
        if (m_6688_() instanceof Player rider && m_6084_()) {
            m_274498_(rider, input);
            m_7910_(m_245547_(rider));
            m_7023_(m_274312_(rider, input));
        } else {
            m_7023_(input);
        }
    }

    /** isImmobile */
    protected boolean m_6107_() {
        return m_21224_();
    }

    /** isEffectiveAi: the server runs the mind */
    public boolean m_21515_() {
        return !m_9236_().f_46443_;
    }

    /** tickRidden */
    protected void m_274498_(Player rider, Vec3 input) {
    }

    /** getRiddenInput */
    protected Vec3 m_274312_(Player rider, Vec3 input) {
        return input;
    }

    /** getRiddenSpeed */
    protected float m_245547_(Player rider) {
        return m_6113_();
    }

    /** setJumping */
    public void m_6862_(boolean jumping) {
        this.f_20899_ = jumping;
    }

    /** stopRiding: a living body that gets off is set down where its vehicle puts it */
    @Override
    public void m_8127_() {
        Entity vehicle = m_20202_();
        super.m_8127_();
        if (vehicle != null && vehicle != m_20202_() && !m_9236_().f_46443_) {
            m_21052_(vehicle);
        }
    }

    /** dismountVehicle: to the vehicle's dismount spot, or on top of a removed vehicle */
    public void m_21052_(Entity vehicle) {
        Vec3 at;
        if (m_213877_()) {
            at = m_20182_();
        } else if (!vehicle.m_213877_()) {
            at = vehicle.m_7688_(this);
        } else {
            at = new Vec3(vehicle.m_20185_(), vehicle.m_20186_() + vehicle.m_20206_(), vehicle.m_20189_());
        }
        m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
    }

    /** doPush */
    protected void m_7324_(Entity other) {
        other.m_7334_(this);
    }

    /** dropEquipment */
    protected void m_5907_() {
    }

    /** getAmbientSound is Mob's; the hurt sound */
    @Nullable
    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    /** getDeathSound */
    @Nullable
    protected net.minecraft.sounds.SoundEvent m_5592_() {
        return null;
    }

    /** serverAiStep */
    protected void m_6140_() {
    }

    private float speed;

    /** getSpeed */
    public float m_6113_() {
        return speed;
    }

    /** setSpeed */
    public void m_7910_(float speed) {
        this.speed = speed;
    }

    /** setYya: the upward input of a flyer */
    public void m_21567_(float yya) {
        this.f_20901_ = yya;
    }

    /** setZza: the forward walking input */
    public void m_21564_(float zza) {
        this.f_20902_ = zza;
    }

    /** travel: the input pushes, the motion moves, gravity and drag act; nothing is collided with */
    public void m_7023_(Vec3 input) {
        if (input.m_82556_() > 1.0E-7) {
            m_19920_(m_6113_() * 0.1F, input);
        }
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        double fall = m_20068_() ? motion.f_82480_ : motion.f_82480_ - 0.08;
        // Drag is 0.91 on ground and in air alike, unlike the game, where the ground block's
        // friction sets drag and push.
        m_20334_(motion.f_82479_ * 0.91, fall * 0.98, motion.f_82481_ * 0.91);
    }

    /** moveRelative: turns the input by the yaw and adds it to the motion */
    public void m_19920_(float speed, Vec3 input) {
        double length = input.m_82556_();
        if (length < 1.0E-7) {
            return;
        }
        Vec3 scaled = (length > 1.0 ? input.m_82541_() : input).m_82490_(speed);
        double sin = Math.sin(m_146908_() * (Math.PI / 180.0));
        double cos = Math.cos(m_146908_() * (Math.PI / 180.0));
        m_20256_(m_20184_().m_82520_(scaled.f_82479_ * cos - scaled.f_82481_ * sin, scaled.f_82480_,
                scaled.f_82481_ * cos + scaled.f_82479_ * sin));
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) {
        // Effects and attributes are not saved here, unlike the game, so they are lost on reload.
        tag.m_128350_("Health", health);
        tag.m_128376_("HurtTime", (short) f_20916_);
        tag.m_128376_("DeathTime", (short) f_20919_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            // Health is read without setHealth's clamp here, unlike the game, which loads it
            // through setHealth.
            this.health = tag.m_128457_("Health");
        }
        f_20916_ = tag.m_128448_("HurtTime");
        f_20919_ = tag.m_128448_("DeathTime");
    }
}
