// Stand-in for Minecraft's Boat: a vehicle for two that floats on fluids and falls elsewhere.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Boat extends Entity {
    private int hurtTime;
    private int hurtDir = 1;
    private float damage;
    private boolean inputLeft;
    private boolean inputRight;
    private boolean inputUp;
    private boolean inputDown;

    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    public Boat(Level level, double x, double y, double z) {
        this(EntityType.f_20552_, level);
        m_6034_(x, y, z);
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
    }

    @Override
    protected void m_8097_() {
    }

    /** getMaxPassengers */
    protected int m_213801_() {
        return 2;
    }

    @Override
    protected boolean m_7310_(Entity passenger) {
        // Unlike Minecraft, a boat under water still takes passengers here.
        return m_20197_().size() < m_213801_();
    }

    @Override
    public double m_6048_() {
        return -0.1;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return true;
    }

    /** canBeCollidedWith */
    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (player.m_36341_()) {
            return InteractionResult.PASS;
        }
        if (!m_9236_().f_46443_) {
            return player.m_20329_(this) ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        return InteractionResult.SUCCESS;
    }

    /** setInput */
    public void m_38342_(boolean left, boolean right, boolean up, boolean down) {
        // The inputs are only stored here, and nothing in this stub steers by them. In Minecraft
        // they turn and push the boat each tick.
        this.inputLeft = left;
        this.inputRight = right;
        this.inputUp = up;
        this.inputDown = down;
    }

    /** hurt: the blows add up, and past 40 the boat breaks and drops itself */
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (m_6673_(source)) {
            return false;
        }
        if (m_9236_().f_46443_ || m_213877_()) {
            return true;
        }
        hurtDir = -hurtDir;
        hurtTime = 10;
        damage += amount * 10.0F;
        m_5834_();
        boolean creative = source.m_7639_() instanceof Player player && player.m_150110_().f_35937_;
        if (creative || damage > 40.0F) {
            if (!creative) {
                m_19998_(m_38369_());
            }
            m_146870_();
        }
        return true;
    }

    /** getDropItem */
    public Item m_38369_() {
        // The item is fixed here. Minecraft picks it by the boat's wood type, which it also saves,
        // while this stub saves nothing.
        return Items.f_42453_;
    }

    /** getGroundFriction: the mean friction of the solid blocks just under the box, 0 over none */
    public float m_38377_() {
        AABB box = m_20191_();
        double y = box.f_82289_ - 0.001;
        float sum = 0.0F;
        int count = 0;
        for (BlockPos at : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, y, box.f_82290_),
                BlockPos.m_274561_(box.f_82291_ - 1.0E-7, y, box.f_82293_ - 1.0E-7))) {
            BlockState state = m_9236_().m_8055_(at);
            if (state.m_280555_()) {
                sum += state.m_60734_().m_49958_();
                count++;
            }
        }
        return count == 0 ? 0.0F : sum / count;
    }

    /** getHurtTime */
    public int m_38385_() {
        return hurtTime;
    }

    /** getHurtDir */
    public int m_38386_() {
        return hurtDir;
    }

    /** getDamage */
    public float m_38384_() {
        return damage;
    }

    /** getBubbleAngle: no bubble columns rock it here */
    public float m_38352_(float partialTick) {
        return 0.0F;
    }

    @Override
    public void m_8119_() {
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (damage > 0.0F) {
            damage -= 1.0F;
        }
        super.m_8119_();
        Vec3 motion = m_20184_();
        if (isInFluidType()) {
            // In fluid the boat here only stops sinking. It is not lifted to float at the surface
            // as Minecraft's boat is.
            m_20334_(motion.f_82479_ * 0.9, Math.max(motion.f_82480_, 0.0) * 0.9, motion.f_82481_ * 0.9);
        } else if (!m_20068_()) {
            m_20334_(motion.f_82479_ * 0.9, motion.f_82480_ - 0.04, motion.f_82481_ * 0.9);
        }
        m_6478_(MoverType.SELF, m_20184_());
        for (Entity passenger : m_20197_()) {
            m_7332_(passenger);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }
}
