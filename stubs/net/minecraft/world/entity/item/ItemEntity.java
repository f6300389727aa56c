// Stand-in for Minecraft's ItemEntity: a dropped stack that falls, waits out its pickup delay and keeps its stack.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.m_213780_().m_188500_() * 0.2 - 0.1, 0.2, level.m_213780_().m_188500_() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        m_32045_(stack);
    }

    @Override
    protected void m_8097_() {
    }

    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }

    /** setItem */
    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    /** setPickUpDelay */
    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    /** setDefaultPickUpDelay */
    public void m_32060_() {
        this.pickupDelay = 10;
    }

    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) {
            pickupDelay--;
        }
        // Minecraft makes items rise in water and lava instead of falling; this stub applies
        // gravity everywhere.
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        }
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        // Minecraft takes the friction of the block below rather than a fixed 0.6, and bounces
        // items off the ground; this stub does neither.
        float drag = m_20096_() ? 0.6F * 0.98F : 0.98F;
        m_20334_(motion.f_82479_ * drag, motion.f_82480_ * 0.98, motion.f_82481_ * drag);
        if (age != -32768) {
            age++;
        }
        if (!m_9236_().f_46443_ && age >= 6000) {
            m_146870_();
        }
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        if (!item.m_41619_()) {
            tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128448_("Age");
        pickupDelay = tag.m_128448_("PickupDelay");
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
        if (item.m_41619_()) {
            m_146870_();
        }
    }
}
