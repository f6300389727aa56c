// Stand-in for mineminenomi's ModFightingStyles: the fighting styles a body may practise.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.FightingStyle;

/**
 * Registers only the art of weather style, where mineminenomi's own registry holds several
 * fighting styles.
 */
public class ModFightingStyles {
    public static final ResourceKey<Registry<FightingStyle>> KEY = WyRegistry.key(WyRegistry.MOD_ID + ":fighting_styles");
    public static final DeferredRegister<FightingStyle> FIGHTING_STYLES = DeferredRegister.create(KEY, WyRegistry.MOD_ID);

    public static final RegistryObject<FightingStyle> ART_OF_WEATHER = FIGHTING_STYLES.register("art_of_weather",
            () -> new FightingStyle("art_of_weather"));

    private ModFightingStyles() {
    }
}
