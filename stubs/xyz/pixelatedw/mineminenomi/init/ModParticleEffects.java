// Stand-in for mineminenomi's ModParticleEffects: the particle effects of the abilities.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.particles.effects.ParticleEffect;

/**
 * Registers each effect as a bare ParticleEffect<Void> that keeps only its name, where
 * mineminenomi registers effect subclasses that spawn particles.
 */
public class ModParticleEffects {
    public static final ResourceKey<Registry<ParticleEffect<?>>> KEY = WyRegistry.key(WyRegistry.MOD_ID + ":particle_effects");
    public static final DeferredRegister<ParticleEffect<?>> PARTICLE_EFFECTS = DeferredRegister.create(KEY, WyRegistry.MOD_ID);

    public static final RegistryObject<ParticleEffect<?>> EL_THOR = effect("el_thor");
    public static final RegistryObject<ParticleEffect<?>> SANGO = effect("sango");
    public static final RegistryObject<ParticleEffect<?>> KARI = effect("kari");
    public static final RegistryObject<ParticleEffect<?>> GORO_LOGIA = effect("goro_logia");
    public static final RegistryObject<ParticleEffect<?>> GENERIC_YELLOW_LIGHTNING_USE = effect("generic_yellow_lightning_use");

    private ModParticleEffects() {
    }

    private static RegistryObject<ParticleEffect<?>> effect(String name) {
        return PARTICLE_EFFECTS.register(name, () -> new ParticleEffect<Void>(name));
    }
}
