// Stand-in for Minecraft's DamageTypes: the keys of the game's damage types that the mod and stand-ins use.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    /** FELL_OUT_OF_WORLD */
    public static final ResourceKey<DamageType> f_268724_ = key("out_of_world");
    /** GENERIC_KILL */
    public static final ResourceKey<DamageType> f_286979_ = key("generic_kill");
    /** GENERIC */
    public static final ResourceKey<DamageType> f_268433_ = key("generic");
    /** FALL */
    public static final ResourceKey<DamageType> f_268671_ = key("fall");
    /** ON_FIRE */
    public static final ResourceKey<DamageType> f_268468_ = key("on_fire");
    /** CRAMMING */
    public static final ResourceKey<DamageType> f_268613_ = key("cramming");
    /** DROWN */
    public static final ResourceKey<DamageType> f_268722_ = key("drown");
    /** PLAYER_ATTACK */
    public static final ResourceKey<DamageType> f_268464_ = key("player_attack");
    /** MOB_ATTACK */
    public static final ResourceKey<DamageType> f_268566_ = key("mob_attack");
    /** MAGIC */
    public static final ResourceKey<DamageType> f_268515_ = key("magic");
    /** EXPLOSION */
    public static final ResourceKey<DamageType> f_268565_ = key("explosion");
    /** PLAYER_EXPLOSION */
    public static final ResourceKey<DamageType> f_268448_ = key("player_explosion");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name));
    }
}
