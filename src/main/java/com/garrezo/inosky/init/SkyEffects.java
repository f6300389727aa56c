/*
 * Creates a deferred register for mob effects under the inosky namespace and queues the smothered
 * effect on it, built by SmotheredEffect's constructor each time the register asks for it.
 */
package com.garrezo.inosky.init;

import com.garrezo.inosky.effects.SmotheredEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SkyEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "inosky");

    /**
     * SMOTHERED.get() resolves only after EFFECTS has been attached to the mod event bus and the
     * effect registry has fired.
     */
    public static final RegistryObject<MobEffect> SMOTHERED =
            EFFECTS.register("smothered", SmotheredEffect::new);

    private SkyEffects() {}
}
