/*
 * Defines a flying animal that wanders by air and panics when hurt. When it is grounded, idle and
 * still, it turns a few degrees per call toward yaw 0, so it ends up acting like a compass. It
 * does not breed, takes no fall damage and uses parrot sounds at a lower pitch. createAttributes
 * supplies its health and speeds, and m_6037_ and m_8099_ set up flying navigation and goals.
 */
package com.garrezo.inosky.entities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class SouthBirdEntity extends Animal implements FlyingAnimal {
    public static final float SOUTH = 0F; // Facing south
    public static final float COMPASS_TURN = 6F;

    public SouthBirdEntity(EntityType<? extends SouthBirdEntity> type, Level level) {
        super(type, level);
        // The value 10 and false go to FlyingMoveControl and replace the parent's move control.
        this.f_21342_ = new FlyingMoveControl(this, 10, false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20D) // max health
                .m_22268_(Attributes.f_22279_, 0.2D) // move speed
                .m_22268_(Attributes.f_22280_, 0.5D); // flying speed
    }

    @Override
    protected PathNavigation m_6037_(Level world) {
        // Flying navigation lets the wander goal plan paths through the air, not only along the
        // ground.
        FlyingPathNavigation flyingnavigator = new FlyingPathNavigation(this, world);
        flyingnavigator.m_26440_(false);
        flyingnavigator.m_7008_(true);
        flyingnavigator.m_26443_(true);
        return flyingnavigator;
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence, so floating comes before panic, and panic comes before
        // random flight.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The panic run uses 1.25 times the base speed, while the random flight below uses 0.8
        // times.
        this.f_21345_.m_25352_(1, new PanicGoal(this, 1.25D));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomFlyingGoal(this, 0.8D));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_9236_().f_46443_) {
            // The horizontal speed check is squared, so 0.0001 means under 0.01 blocks per tick.
            if (m_20096_() && m_21573_().m_26571_() && m_20184_().m_165925_() < 0.0001D) {
                // Grounded, idle and not moving: turn step by step toward south, like a compass.
                float yaw = SouthBirdEntity.towardSouth(m_146908_(), SouthBirdEntity.COMPASS_TURN);
                // The same yaw goes to m_146922_, f_20883_ and f_20885_, so all three hold one
                // angle after each step.
                m_146922_(yaw);
                this.f_20883_ = yaw;
                this.f_20885_ = yaw;
            }
        }
    }

    /**
     * COMPASS_TURN is passed as the step, so a bird at yaw 90 takes fifteen 6-degree steps to
     * reach SOUTH.
     */
    public static float towardSouth(float current, float turn) {
        return Mth.m_14148_(current, SouthBirdEntity.SOUTH, turn);
    }

    @Override
    public int m_8085_() {
        return 0;
    }

    @Override
    public boolean m_29443_() {
        // Reports flying whenever the bird is not grounded, which matches the grounded check in
        // m_8107_.
        return !m_20096_();
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Returns false for every distance, multiplier and source; m_7840_ below also ignores its
        // inputs.
        return false;
    }

    @Override
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    public boolean m_6898_(ItemStack stack) {
        // No item stack is accepted, and m_142606_ returns null, so this mob has no breeding path.
        return false;
    }

    @Override
    @Nullable
    public AgeableMob m_142606_(ServerLevel serverWorld, AgeableMob ageable) {
        return null;
    }

    // Sounds //
    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12188_; // Parrot ambient
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSourceIn) {
        return SoundEvents.f_12192_; // Parrot hurt
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12189_; // Parrot death
    }

    @Override
    public float m_6100_() {
        // Scales the parent's value by 0.7, so a parent value of 1.0 becomes 0.7.
        return super.m_6100_() * 0.7F;
    }
}
