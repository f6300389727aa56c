/*
 * Base class for a tamable, saddleable flying mount; each species subclass supplies the taming
 * odds, flight tuning and seat height. Untamed birds take FOOD toward a random taming roll. The
 * owner can then heal the bird with food, saddle it, mount it or toggle sitting. While the owner
 * rides a saddled bird, the rider's inputs become a travel vector, BirdFlight.steer turns it into
 * velocity, and BirdFlight.drag runs after the move. A static event handler cancels dismounting by
 * a sneaking rider while the bird is airborne, until letRidersGo sets the releasing flag.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.mixins.LivingEntityAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PlayerRideable;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * A flying mount bird. Can be tamed with food, saddled, and ridden using
 * {@link BirdFlight}. Subclasses supply the flight tuning and seat height.
 */
@Mod.EventBusSubscriber(modid = "inosky")
public abstract class SkyMountBirdEntity extends TamableAnimal implements Saddleable, PlayerRideable, FlyingAnimal {
    /**
     * Saddle state lives in synced entity data so that both sides read the same value. It starts
     * false, is set by the saddling method and is restored from the "Saddled" tag on load.
     */
    private static final EntityDataAccessor<Boolean> SADDLED = SynchedEntityData.m_135353_(SkyMountBirdEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Shared by the tempt goal, the taming roll and owner healing, so one list decides what the
     * bird follows and eats.
     */
    public static final Ingredient FOOD = Ingredient.m_43929_(Items.f_42404_, Items.f_42578_, Items.f_42577_, Items.f_42733_, Items.f_271133_);

    /**
     * One in this many feedings tames the bird.
     */
    protected abstract int tameChance();

    /**
     * Forward push multiplier fed to {@link BirdFlight#steer}, per species.
     */
    protected abstract float airPush();

    /**
     * Climb parameter fed to {@link BirdFlight#steer}, per species.
     */
    protected abstract double climb();

    /**
     * Dive parameter fed to {@link BirdFlight#steer}, per species.
     */
    protected abstract double dive();

    /**
     * Passenger riding offset, blocks.
     */
    protected abstract double seatHeight();

    protected SkyMountBirdEntity(EntityType<? extends SkyMountBirdEntity> type, Level level) {
        super(type, level);
        // Replaces the default move control so that AI-driven movement goes through
        // FlyingMoveControl.
        this.f_21342_ = new FlyingMoveControl(this, 10, false);
        // Both fire path types get a value of -1 for this bird's pathfinding.
        this.m_21441_(BlockPathTypes.DANGER_FIRE, -1.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_FIRE, -1.0F);
    }

    /**
     * Starts from the base mob builder and fills health, movement speed and flying speed in that
     * order from the species' arguments.
     */
    public static AttributeSupplier.Builder createAttributes(double health, double speed, double flyingSpeed) {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, health)
            .m_22268_(Attributes.f_22279_, speed)
            .m_22268_(Attributes.f_22280_, flyingSpeed);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SADDLED, false);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
        navigation.m_26440_(false);
        navigation.m_7008_(true);
        navigation.m_26443_(true);
        return navigation;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new SitWhenOrderedToGoal(this));
        this.f_21345_.m_25352_(2, new TemptGoal(this, 1.0, FOOD, false));
        // Tamed birds never start this random flight; only untamed birds wander, so a tamed bird
        // stays where it was left.
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomFlyingGoal(this, 1.0) {
            @Override
            public boolean m_8036_() {
                return !SkyMountBirdEntity.this.m_21824_() && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // Side-effecting work such as the taming roll, saddling and mounting runs only on the
        // server. Both sides still return a result built from this flag, so they agree on how the
        // hand use ended.
        boolean client = this.m_9236_().f_46443_;

        if (!this.m_21824_()) {
            // Untamed birds only respond to bird food.
            if (!FOOD.test(held)) {
                return super.m_6071_(player, hand);
            }
            consume(player, held);
            if (!client) {
                // The taming roll succeeds when nextInt returns 0. For example, a tameChance of 3
                // tames on about one feeding in three. A Forge tame event that returns true vetoes
                // the taming, and the feeding then counts as a failure.
                if (this.f_19796_.m_188503_(this.tameChance()) == 0 && !ForgeEventFactory.onAnimalTame(this, player)) {
                    this.m_21828_(player);
                    // Stops any path in progress, such as following the tempting player, once the
                    // bird becomes owned.
                    this.f_21344_.m_26573_();
                    // Broadcasts entity event 7 on success and 6 on failure.
                    this.m_9236_().m_7605_(this, (byte) 7);
                } else {
                    this.m_9236_().m_7605_(this, (byte) 6);
                }
            }
            return InteractionResult.m_19078_(client);
        }

        // Owner interactions only below.
        if (!this.ownedBy(player)) {
            // A tamed bird returns PASS to anyone who is not its owner and never falls back to the
            // superclass handling.
            return InteractionResult.PASS;
        }

        // Food heals only a bird below max health, 2.0 per item. A bird at full health lets the
        // food fall through to the later checks.
        if (FOOD.test(held) && this.m_21223_() < this.m_21233_()) {
            consume(player, held);
            this.m_5634_(2.0F);
            return InteractionResult.m_19078_(client);
        }
        // Saddling needs the saddleable check defined below and no saddle already on. The stack
        // shrinks only on the server.
        if (held.m_150930_(Items.f_42450_) && this.m_6741_() && !this.m_6254_()) {
            if (!client) {
                this.m_5853_(SoundSource.NEUTRAL);
                consume(player, held);
            }
            return InteractionResult.m_19078_(client);
        }
        // A saddled bird carries a non-sneaking owner. The two flags set by the sitting toggle are
        // cleared first so that the bird is not left sitting under its rider.
        if (!player.m_36341_() && this.m_6254_()) {
            if (!client) {
                this.m_21839_(false);
                this.m_21837_(false);
                player.m_20329_(this);
            }
            return InteractionResult.m_19078_(client);
        }

        // Plain interaction toggles sitting.
        if (!client) {
            // Flips the state read by m_21827_ and copies the new value into the second flag, then
            // stops navigation so that a bird ordered to sit doesn't keep flying a path.
            this.m_21839_(!this.m_21827_());
            this.m_21837_(this.m_21827_());
            this.f_21344_.m_26573_();
        }
        return InteractionResult.m_19078_(client);
    }

    public boolean ownedBy(Player player) {
        // Untamed birds are owned by nobody. Otherwise it compares the player's id with the stored
        // owner id.
        return this.m_21824_() && player.m_20148_().equals(this.m_21805_());
    }

    private void consume(Player player, ItemStack stack) {
        // Shrinks the stack by one unless the player's abilities flag f_35937_ is set.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
    }

    @Override
    public boolean m_6741_() {
        // Only a living, tamed bird for which m_6162_ is false can take a saddle.
        return this.m_6084_() && !this.m_6162_() && this.m_21824_();
    }

    @Override
    public void m_5853_(@Nullable SoundSource source) {
        // A null source sets the flag silently; any other source also plays the saddle sound at
        // half volume.
        this.f_19804_.m_135381_(SADDLED, true);
        if (source != null) {
            this.m_9236_().m_6269_(null, this, SoundEvents.f_12034_, source, 0.5F, 1.0F);
        }
    }

    @Override
    public boolean m_6254_() {
        return this.f_19804_.m_135370_(SADDLED);
    }

    @Override
    protected void m_5907_() {
        super.m_5907_();
        // After the superclass drops, a saddled bird also drops one saddle item.
        if (this.m_6254_()) {
            this.m_19998_(Items.f_42450_);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Saddled", this.m_6254_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without the "Saddled" key reads as false, so such a bird loads unsaddled.
        this.f_19804_.m_135381_(SADDLED, tag.m_128471_("Saddled"));
    }

    @Nullable
    @Override
    public LivingEntity m_6688_() {
        // Only a saddled bird whose first passenger is its owner has a controlling rider. Any
        // other passenger gets null and cannot steer.
        if (this.m_6254_() && this.m_146895_() instanceof Player player && this.ownedBy(player)) {
            return player;
        }
        return null;
    }

    @Override
    protected Vec3 m_274312_(Player player, Vec3 travelVector) {
        // Rise while jumping, sink while sneaking or, for the local player,
        // while the descend key is held; backward input is slowed.
        boolean sinking = player.m_6144_()
            || (this.m_9236_().f_46443_ && player.m_7578_() && BirdFlight.descendHeld);
        // Jumping wins over sinking, so holding both climbs.
        float up = ((LivingEntityAccessor) player).inosky$isJumping()
            ? 1.0F
            : sinking ? -1.0F : 0.0F;
        // Forward input passes unchanged, while backward input is scaled. For example, -1.0
        // becomes -0.4, and strafe 1.0 becomes 0.6 in x.
        float forward = player.f_20902_ > 0 ? player.f_20902_ : player.f_20902_ * 0.4F;
        return new Vec3(player.f_20900_ * 0.6F, up, forward);
    }

    @Override
    protected void m_274498_(Player player, Vec3 travelVector) {
        // Copies the rider's yaw and half the rider's pitch onto the bird. The previous yaw, body
        // yaw and head yaw are also set to the new yaw so that the model doesn't swing back toward
        // an older heading.
        super.m_274498_(player, travelVector);
        this.m_19915_(player.m_146908_(), player.m_146909_() * 0.5F);
        this.f_19859_ = this.m_146908_();
        this.f_20883_ = this.m_146908_();
        this.f_20885_ = this.f_20883_;
    }

    @Override
    protected float m_245547_(Player player) {
        // The ridden speed equals the bird's movement-speed attribute, so a species tunes it
        // through createAttributes.
        return (float) this.m_21133_(Attributes.f_22279_);
    }

    @Override
    public void m_7023_(Vec3 travelVector) {
        if (this.m_6084_() && this.m_6688_() instanceof Player) {
            // Grounded birds walk normally until asked to climb.
            if (this.m_20096_() && !(travelVector.f_82480_ > 0.0)) {
                super.m_7023_(new Vec3(travelVector.f_82479_, 0.0, travelVector.f_82481_));
                return;
            }
            // The new velocity comes from the current motion, the rider vector, the bird's yaw and
            // the species' push, climb and dive values.
            Vec3 velocity = BirdFlight.steer(
                this.m_20184_(), travelVector,
                this.m_146908_(), this.airPush(), this.climb(), this.dive());
            this.m_20256_(velocity);
            // The move runs first so that collisions shape the motion. Drag then applies to the
            // velocity after the move, not to the requested one.
            this.m_6478_(MoverType.SELF, velocity);
            this.m_20256_(BirdFlight.drag(this.m_20184_()));
            this.m_267651_(false);
            this.m_183634_();
            return;
        }
        super.m_7023_(travelVector);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clears the AI path every server tick while the bird carries a passenger, so navigation
        // never fights the rider's steering.
        if (this.m_20160_() && !this.m_9236_().f_46443_) {
            // A ridden bird drops its own path.
            this.f_21344_.m_26573_();
        }
    }

    @Override
    public double m_6048_() {
        return this.seatHeight();
    }

    /**
     * True while a sneaking rider would be dropped from an airborne bird.
     */
    public static boolean holdsInTheAir(SkyMountBirdEntity bird, Player rider) {
        // Dismounting is held only while bird and rider are alive, the bird hasn't been released,
        // the rider is sneaking and the bird is airborne. On the ground or in a fluid, a rider
        // leaves normally.
        return bird.m_6084_() && rider.m_6084_()
            && !bird.releasing
            && rider.m_6144_()
            && bird.airborne();
    }

    /**
     * True when out of fluids and nothing solid is a quarter block below.
     */
    public boolean airborne() {
        // Being in a fluid counts as not airborne, even with open space below.
        return !this.isInFluidType()
            && this.m_9236_().m_45756_(this, this.m_20191_().m_82386_(0.0, -0.25, 0.0));
    }

    /**
     * Once set, the dismount cancel no longer holds riders on this bird.
     */
    private boolean releasing;

    public void letRidersGo() {
        // Nothing shown here clears the flag. It isn't saved with the "Saddled" tag either, so a
        // bird loaded from saved data holds riders again.
        this.releasing = true;
    }

    /**
     * Holds a rider in the saddle mid-flight.
     */
    @SubscribeEvent
    public static void onDismount(EntityMountEvent event) {
        // Only dismounts of a player from one of these birds are considered. Mount events and
        // other entities pass untouched.
        if (event.isDismounting()
            && event.getEntityBeingMounted() instanceof SkyMountBirdEntity bird
            && event.getEntityMounting() instanceof Player rider
            && holdsInTheAir(bird, rider)) {
            event.setCanceled(true);
        }
    }

    @Override
    public boolean m_29443_() {
        // Counts as flying whenever it isn't on the ground, ridden or not.
        return !this.m_20096_();
    }

    /**
     * Left empty, so the superclass version never runs for this bird.
     */
    @Override
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6898_(ItemStack stack) {
        return false;
    }

    @Override
    @Nullable
    public AgeableMob m_142606_(ServerLevel level, AgeableMob other) {
        return null;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12188_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12192_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12189_;
    }

    @Override
    public float m_6100_() {
        // Scales the superclass value by 0.6.
        return super.m_6100_() * 0.6F;
    }

    public static boolean checkBirdSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // A spawn position needs a block below that is not in tag f_13035_ and whose top face
        // passes the m_60783_ check. The light value at the spot must be above 8: a value of 9
        // passes, while 8 fails.
        BlockState below = level.m_8055_(pos.m_7495_());
        return !below.m_204336_(BlockTags.f_13035_)
            && below.m_60783_(level, pos.m_7495_(), Direction.UP)
            && level.m_45524_(pos, 0) > 8;
    }
}
