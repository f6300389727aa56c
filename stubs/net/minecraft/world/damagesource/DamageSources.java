// Stand-in for Minecraft's DamageSources: makes the damage sources of the game's damage types.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class DamageSources {
    /** DamageTypes.CACTUS, which the mod reaches only through {@link #m_269325_} */
    private static final ResourceKey<DamageType> CACTUS = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("cactus"));
    private final Map<ResourceKey<DamageType>, Holder<DamageType>> types = new HashMap<>();

    /**
     * The game looks types up in the world's registry; here only these thirteen exist, each with
     * just a message id and exhaustion.
     */
    public DamageSources() {
        type(DamageTypes.f_268724_, "outOfWorld", 0.0F);
        type(DamageTypes.f_286979_, "genericKill", 0.0F);
        type(DamageTypes.f_268433_, "generic", 0.0F);
        type(DamageTypes.f_268671_, "fall", 0.0F);
        type(DamageTypes.f_268468_, "onFire", 0.0F);
        type(DamageTypes.f_268613_, "cramming", 0.0F);
        type(CACTUS, "cactus", 0.1F);
        type(DamageTypes.f_268722_, "drown", 0.0F);
        type(DamageTypes.f_268464_, "player", 0.1F);
        type(DamageTypes.f_268566_, "mob", 0.1F);
        type(DamageTypes.f_268565_, "explosion", 0.1F);
        type(DamageTypes.f_268448_, "explosion.player", 0.1F);
        type(DamageTypes.f_268515_, "magic", 0.0F);
    }

    private void type(ResourceKey<DamageType> key, String msgId, float exhaustion) {
        types.put(key, new Holder.Reference<>(key, new DamageType(msgId, exhaustion)));
    }

    /** source */
    public DamageSource m_269079_(ResourceKey<DamageType> key) {
        // For a key not made above, this gives a source with a null type, whose m_19385_ then
        // throws; the game throws at once.
        return new DamageSource(types.get(key));
    }

    /** source */
    public DamageSource m_268998_(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(types.get(key), direct, causing);
    }

    /** generic */
    public DamageSource m_269264_() {
        return m_269079_(DamageTypes.f_268433_);
    }

    /** fall */
    public DamageSource m_268989_() {
        return m_269079_(DamageTypes.f_268671_);
    }

    /** onFire */
    public DamageSource m_269387_() {
        return m_269079_(DamageTypes.f_268468_);
    }

    /** cactus */
    public DamageSource m_269325_() {
        return m_269079_(CACTUS);
    }

    /** drown */
    public DamageSource m_269063_() {
        return m_269079_(DamageTypes.f_268722_);
    }

    /** fellOutOfWorld */
    public DamageSource m_269341_() {
        return m_269079_(DamageTypes.f_268724_);
    }

    /** genericKill */
    public DamageSource m_287172_() {
        return m_269079_(DamageTypes.f_286979_);
    }

    /** magic */
    public DamageSource m_269425_() {
        return m_269079_(DamageTypes.f_268515_);
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        return m_268998_(DamageTypes.f_268566_, mob, mob);
    }

    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return m_268998_(DamageTypes.f_268464_, player, player);
    }

    /** explosion */
    public DamageSource m_269036_(@Nullable Entity source, @Nullable Entity attacker) {
        return m_268998_(attacker != null && source != null ? DamageTypes.f_268448_ : DamageTypes.f_268565_, source, attacker);
    }
}
