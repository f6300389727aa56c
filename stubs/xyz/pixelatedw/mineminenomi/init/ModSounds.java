// Stand-in for mineminenomi's ModSounds: the sounds the mod plays.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;

/**
 * Registers just four sounds under the mod's namespace, where mineminenomi registers many more.
 */
public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(WyRegistry.<SoundEvent>key("sound_event"), WyRegistry.MOD_ID);

    public static final RegistryObject<SoundEvent> DRUM_HIT_SFX = sound("drum_hit_sfx");
    public static final RegistryObject<SoundEvent> EL_THOR_SFX = sound("el_thor_sfx");
    public static final RegistryObject<SoundEvent> PISTOL_SHOOT = sound("pistol_shoot");
    public static final RegistryObject<SoundEvent> SNIPER_SHOOT = sound("sniper_shoot");

    private ModSounds() {
    }

    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation(WyRegistry.MOD_ID, name)));
    }
}
