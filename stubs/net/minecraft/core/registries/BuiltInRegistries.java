// Stand-in for Minecraft's BuiltInRegistries: the game's fixed registries, showing what Forge's registries hold.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryManager;

public class BuiltInRegistries {
    /** BLOCK */
    public static final Registry<Block> f_256975_ = forge(Registries.f_256747_);
    /** ITEM */
    public static final Registry<Item> f_257033_ = forge(Registries.f_256913_);
    /** CREATIVE_MODE_TAB */
    public static final Registry<CreativeModeTab> f_279662_ = forge(Registries.f_279569_);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> forge(ResourceKey<Registry<T>> key) {
        // These are plain registries, so an unknown block or item location gives null. Minecraft's
        // defaulted block and item registries give air instead.
        return new MappedRegistry<>(key, RegistryManager.ACTIVE.getRegistry(key));
    }
}
