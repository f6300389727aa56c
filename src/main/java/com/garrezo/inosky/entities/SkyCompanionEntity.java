/*
 * Base class for tameable companions that keep a synced variant index, are tamed by feeding a food
 * the subclass chooses with a chance the subclass chooses, and cannot breed. The variant is picked
 * at random on spawn, clamped to the subclass's variants() array, and saved under "Variant".
 * m_6071_ routes a player's interaction through taming, owner healing and sit toggling, in that
 * order.
 */
package com.garrezo.inosky.entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.ForgeEventFactory;

import org.jetbrains.annotations.Nullable;

public abstract class SkyCompanionEntity extends TamableAnimal {

    /**
     * Synced so clients see the same variant index; it is registered with a default of 0 in
     * m_8097_.
     */
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(SkyCompanionEntity.class, EntityDataSerializers.f_135028_);


    protected SkyCompanionEntity(EntityType<? extends SkyCompanionEntity> type, Level world) {
        super(type, world);
    }


    /**
     * food() serves as both the taming item and the owner's healing item. tameChance() is the
     * bound of the roll made on each feeding, so 5 means a 1-in-5 chance.
     */
    protected abstract Ingredient food();


    protected abstract int tameChance();


    /**
     * Names indexed by the variant; the array's length sets the clamp range.
     */
    public abstract String[] variants();


    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(VARIANT, 0);
    }


    public int getVariant() {
        return this.f_19804_.m_135370_(VARIANT);
    }


    public void setVariant(int variant) {
        // Clamps into [0, length - 1]: with three variants, 7 is stored as 2 and -1 as 0.
        this.f_19804_.m_135381_(VARIANT, Mth.m_14045_(variant, 0, this.variants().length - 1));
    }


    public String variantName() {
        // Clamps again before indexing, so the lookup stays inside the array whatever value the
        // synced data holds.
        return this.variants()[Mth.m_14045_(this.getVariant(), 0, this.variants().length - 1)];
    }


    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        // Picks a uniform random variant before the parent's spawn setup runs.
        this.setVariant(this.f_19796_.m_188503_(this.variants().length));
        return super.m_6518_(level, difficulty, spawnType, groupData, tag);
    }


    @Override
    public void m_7380_(CompoundTag nbt) {
        super.m_7380_(nbt);
        nbt.m_128405_("Variant", this.getVariant());
    }


    @Override
    public void m_7378_(CompoundTag nbt) {
        super.m_7378_(nbt);
        // Goes through setVariant, so a saved value outside the current range is clamped.
        this.setVariant(nbt.m_128451_("Variant"));
    }


    /**
     * True only when tamed and when player.m_20148_ equals m_21805_.
     */
    public boolean ownedBy(Player player) {
        return this.m_21824_() && player.m_20148_().equals(this.m_21805_());
    }


    /**
     * Untamed: a food item is consumed, and on the server taming succeeds when the roll hits 0 and
     * ForgeEventFactory.onAnimalTame does not cancel it; any other item goes to the parent. Tamed:
     * non-owners get PASS, owners heal 4 with food while injured, and anything else toggles
     * sitting.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        boolean client = this.m_9236_().f_46443_;

        if (!this.m_21824_()) {
            if (!this.food().test(held)) {
                return super.m_6071_(player, hand);
            }
            this.consume(player, held);
            if (!client) {
                // The roll runs before the Forge event, so the event is posted only after a
                // successful roll. Success clears the path and target and sits the companion, and
                // each outcome broadcasts its own entity event.
                if (this.f_19796_.m_188503_(this.tameChance()) == 0 && !ForgeEventFactory.onAnimalTame(this, player)) {
                    this.m_21828_(player);
                    this.f_21344_.m_26573_();
                    this.m_6710_(null);
                    this.m_21839_(true);
                    this.m_9236_().m_7605_(this, (byte) 7);
                } else {
                    this.m_9236_().m_7605_(this, (byte) 6);
                }
            }
            // Returns the side-dependent success for any food given, whether or not taming worked.
            return InteractionResult.m_19078_(client);
        }

        if (!this.ownedBy(player)) {
            return InteractionResult.PASS;
        }

        // Owner feeding heals while injured
        if (this.food().test(held) && this.m_21223_() < this.m_21233_()) {
            this.consume(player, held);
            this.m_5634_(4.0F);
            return InteractionResult.m_19078_(client);
        }

        // Otherwise toggle sitting
        if (!client) {
            this.m_21839_(!this.m_21827_());
            // Sitting changes also clear f_20899_, stop the path and drop the target.
            this.f_20899_ = false;
            this.f_21344_.m_26573_();
            this.m_6710_(null);
        }
        return InteractionResult.m_19078_(client);
    }


    private void consume(Player player, ItemStack held) {
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }
    }


    /**
     * Rejects every item here, and m_142606_ returns no offspring.
     */
    public boolean m_6898_(ItemStack item) {
        return false;
    }


    @Nullable
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        return null;
    }
}
