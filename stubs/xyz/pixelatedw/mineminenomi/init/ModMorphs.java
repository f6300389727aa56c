// Stand-in for mineminenomi's ModMorphs: the forms a fruit user may take.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.abilities.goro.VoltAmaruAbility;
import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.morph.MorphInfo;

public class ModMorphs {
    public static final ResourceKey<Registry<MorphInfo>> KEY = WyRegistry.key(WyRegistry.MOD_ID + ":morphs");
    public static final DeferredRegister<MorphInfo> MORPHS = DeferredRegister.create(KEY, WyRegistry.MOD_ID);

    /** Worn while the body's Volt Amaru runs. */
    public static final RegistryObject<MorphInfo> VOLT_AMARU = MORPHS.register("volt_amaru",
            () -> new MorphInfo("volt_amaru", VoltAmaruAbility::isRunning));

    private ModMorphs() {
    }
}
