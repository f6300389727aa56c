// Stand-in for Minecraft's TamableAnimal: an animal with an owner that sits when told.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private boolean tame;
    @Nullable
    private UUID owner;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** isTame */
    public boolean m_21824_() {
        return tame;
    }

    /** setTame */
    public void m_7105_(boolean tame) {
        // A plain field here; the game keeps the tame flag in synced entity data.
        this.tame = tame;
    }

    /** tame: the player becomes the owner */
    public void m_21828_(Player player) {
        // Unlike the game, no taming advancement is granted to the player here.
        m_7105_(true);
        m_21816_(player.m_20148_());
    }

    /** getOwnerUUID */
    @Nullable
    @Override
    public UUID m_21805_() {
        return owner;
    }

    /** setOwnerUUID */
    public void m_21816_(@Nullable UUID owner) {
        this.owner = owner;
    }

    /** getOwner: the owner when it is a player in this level */
    @Nullable
    @Override
    public LivingEntity m_269323_() {
        return owner == null ? null : m_9236_().m_46003_(owner);
    }

    /** isOwnedBy */
    public boolean m_21830_(LivingEntity entity) {
        // Also matches any entity with the owner's UUID; the game's check only compares with the
        // owner found in the level.
        return entity == m_269323_() || owner != null && owner.equals(entity.m_20148_());
    }

    /** wantsToAttack */
    public boolean m_7757_(LivingEntity target, LivingEntity owner) {
        return true;
    }

    /** isOrderedToSit */
    public boolean m_21827_() {
        return orderedToSit;
    }

    /** setOrderedToSit */
    public void m_21839_(boolean sit) {
        this.orderedToSit = sit;
    }

    /** isInSittingPose */
    public boolean m_21825_() {
        return inSittingPose;
    }

    /** setInSittingPose */
    public void m_21837_(boolean sitting) {
        this.inSittingPose = sitting;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return !m_21830_(target) && super.m_6779_(target);
    }

    @Override
    public boolean m_7307_(Entity other) {
        if (m_21824_()) {
            LivingEntity owner = m_269323_();
            if (other == owner) {
                return true;
            }
            if (owner != null) {
                return owner.m_7307_(other);
            }
        }
        return super.m_7307_(other);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        tag.m_128379_("Sitting", orderedToSit);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            m_21816_(tag.m_128342_("Owner"));
            m_7105_(true);
        } else {
            m_21816_(null);
            m_7105_(false);
        }
        orderedToSit = tag.m_128471_("Sitting");
        m_21837_(orderedToSit);
    }
}
