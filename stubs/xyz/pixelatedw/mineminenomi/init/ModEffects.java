// Stand-in for mineminenomi's ModEffects: the effects its abilities lay on a body.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;

public class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(WyRegistry.<MobEffect>key("mob_effect"), WyRegistry.MOD_ID);

    /** Held in a scripted event, out of reach of attacks. */
    public static final RegistryObject<MobEffect> IN_EVENT = effect("in_event", MobEffectCategory.HARMFUL, 0xFFFFFF);
    public static final RegistryObject<MobEffect> PARALYSIS = effect("paralysis", MobEffectCategory.HARMFUL, 0xFFFF00);
    public static final RegistryObject<MobEffect> MOVEMENT_BLOCKED = effect("movement_blocked", MobEffectCategory.HARMFUL, 0x808080);

    private ModEffects() {
    }

    private static RegistryObject<MobEffect> effect(String name, MobEffectCategory category, int color) {
        return EFFECTS.register(name, () -> new MobEffect(category, color) {
        });
    }
}
