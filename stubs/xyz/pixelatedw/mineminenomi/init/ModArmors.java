// Stand-in for mineminenomi's ModArmors: the armor inosky dresses its fighters in.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;

public class ModArmors {
    public static final DeferredRegister<Item> ARMORS = DeferredRegister.create(WyRegistry.<Item>key("item"), WyRegistry.MOD_ID);

    public static final RegistryObject<Item> TOMOE_DRUMS = ARMORS.register("tomoe_drums",
            () -> new Item(new Item.Properties().m_41487_(1)));

    private ModArmors() {
    }
}
