// Stand-in for Minecraft's DamageSource: a hit's type, its direct and causing entities, and where it came from.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity,
            @Nullable Vec3 position) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 position) {
        this(type, null, null, position);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    /** getDirectEntity: the arrow, or the attacker itself */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    /** getEntity: who caused it */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getMsgId */
    public String m_19385_() {
        return type.m_203334_().f_268677_();
    }

    /** getSourcePosition */
    @Nullable
    public Vec3 m_7270_() {
        if (damageSourcePosition != null) {
            return damageSourcePosition;
        }
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    /** is: the type is the one of the key */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.m_203565_(key);
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
