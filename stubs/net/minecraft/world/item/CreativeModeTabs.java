// Stand-in for Minecraft's CreativeModeTabs: the spawn egg tab's key and the rebuild of every tab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;

public class CreativeModeTabs {
    /** SPAWN_EGGS */
    public static final ResourceKey<CreativeModeTab> f_256731_ = ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("spawn_eggs"));

    private static final List<BiConsumer<CreativeModeTab, CreativeModeTab.Output>> FILLERS = new ArrayList<>();

    static {
        // bootstrap: the game's own spawn egg tab, listing the game's eggs; mods add theirs through
        // the filler.
        net.minecraftforge.registries.RegistryManager.ACTIVE.getRegistry(Registries.f_279569_).register(f_256731_.m_135782_(),
                CreativeModeTab.builder().m_257941_(net.minecraft.network.chat.Component.m_237115_("itemGroup.spawnEggs"))
                        .m_257501_((parameters, output) -> {
                            for (Item item : BuiltInRegistries.f_257033_) {
                                if (item instanceof SpawnEggItem && BuiltInRegistries.f_257033_.m_7981_(item).m_135827_().equals("minecraft")) {
                                    output.m_246326_(item);
                                }
                            }
                        }).m_257652_());
    }

    /**
     * Adds what is put into a tab beyond its own generator; the loader hangs the Forge
     * BuildCreativeModeTabContentsEvent on here.
     */
    public static void addExtraContents(BiConsumer<CreativeModeTab, CreativeModeTab.Output> filler) {
        FILLERS.add(filler);
    }

    static void extraContents(CreativeModeTab tab, CreativeModeTab.Output output) {
        for (BiConsumer<CreativeModeTab, CreativeModeTab.Output> filler : FILLERS) filler.accept(tab, output);
    }

    /** tryRebuildTabContents: builds every registered tab again */
    public static boolean m_269226_(FeatureFlagSet flags, boolean operator, HolderLookup.Provider lookup) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(flags, operator, lookup);
        // Every call rebuilds every tab and returns true. Minecraft rebuilds, and returns true,
        // only when the parameters have changed.
        for (CreativeModeTab tab : BuiltInRegistries.f_279662_) {
            tab.m_269997_(parameters);
        }
        return true;
    }
}
