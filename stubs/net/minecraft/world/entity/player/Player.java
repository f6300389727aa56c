// Stand-in for Minecraft's Player: a living entity with a profile, an inventory, abilities and cooldowns.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    /** awardStat: statistics are never read back here */
    public void m_36246_(net.minecraft.stats.Stat<?> stat) {
    }

    public Player(Level level, BlockPos pos, float yaw, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        this.m_20084_(gameProfile.getId());
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yaw, 0.0F);
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_);
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** getCooldowns */
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /** isSpectator */
    @Override
    public abstract boolean m_5833_();

    /** isCreative */
    public abstract boolean m_7500_();

    /** isLocalPlayer */
    public boolean m_7578_() {
        return false;
    }

    /** canBeSeenAsEnemy: not while the abilities make the player invulnerable (creative, spectator) */
    @Override
    public boolean m_142066_() {
        return !abilities.f_35934_ && super.m_142066_();
    }

    /** canEat: no hunger is kept here, so a player may always eat */
    public boolean m_36391_(boolean canAlwaysEat) {
        return true;
    }

    /** mayBuild */
    public boolean m_36326_() {
        return abilities.f_35938_;
    }

    /** isSecondaryUseActive */
    public boolean m_36341_() {
        return m_6144_();
    }

    /** canHarmPlayer: there are no teams here */
    public boolean m_7099_(Player other) {
        return true;
    }

    /** playNotifySound: nothing is heard here */
    public void m_6330_(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume,
            float pitch) {
    }

    /** displayClientMessage: nothing is shown here */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /**
     * interactOn: a spectator touches nothing; Forge's entity-interact event may take the click;
     * otherwise the entity's own interaction answers.
     */
    public net.minecraft.world.InteractionResult m_36157_(net.minecraft.world.entity.Entity entity,
            net.minecraft.world.InteractionHand hand) {
        if (m_5833_()) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event =
                new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, entity);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        // When this passes, Minecraft falls back to the held item's own use on a living entity;
        // here the entity's answer is final.
        return entity.m_6096_(this, hand);
    }

    /** Forge: how far the player reaches entities */
    public double getEntityReach() {
        return m_7500_() ? 6.0 : 3.0;
    }

    /** drop: throws the stack from the eyes and gives back its item entity */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        if (stack.m_41619_()) {
            return null;
        }
        // includeThrower is ignored here, and the item gets the constructor's random spread
        // instead of being thrown where the player looks.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        m_9236_().m_7967_(item);
        return item;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        if (super.m_6673_(source)) {
            return true;
        }
        return abilities.f_35934_ && !source.m_276093_(DamageTypes.f_268724_) && !source.m_276093_(DamageTypes.f_286979_);
    }

    @Override
    public double m_6049_() {
        return -0.35;
    }

    /** wantsToStopRiding: a sneaking rider asks to get off */
    protected boolean m_36342_() {
        return m_6144_();
    }

    /** rideTick: on the server a rider who wants to get off stops riding, and lets go of the sneak key */
    @Override
    public void m_6083_() {
        if (!m_9236_().f_46443_ && m_36342_() && m_20159_()) {
            m_8127_();
            m_20260_(false);
        } else {
            super.m_6083_();
        }
    }

    @Override
    public void m_8119_() {
        // Forge posts the player's tick around it.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.m_41518_();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }
}
