// Stand-in for Forge's ModLoadingContext: takes the configs a mod registers.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private String activeNamespace = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Set by the host while it constructs a mod. */
    public void setActiveNamespace(String namespace) {
        activeNamespace = namespace;
    }

    /**
     * Only records the spec; Forge also ties it to a config file.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, activeNamespace));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
