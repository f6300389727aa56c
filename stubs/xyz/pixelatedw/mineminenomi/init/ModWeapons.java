// Stand-in for mineminenomi's ModWeapons: the weapons inosky hands its fighters.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;

/**
 * Registers only four weapons, each as a plain Item without the combat behaviour of mineminenomi's
 * weapon classes.
 */
public class ModWeapons {
    public static final DeferredRegister<Item> WEAPONS = DeferredRegister.create(WyRegistry.<Item>key("item"), WyRegistry.MOD_ID);

    public static final RegistryObject<Item> NONOSAMA_STAFF = weapon("nonosama_staff");
    public static final RegistryObject<Item> FLINTLOCK = weapon("flintlock");
    public static final RegistryObject<Item> SENRIKU = weapon("senriku");
    /** A kairoseki weapon. */
    public static final RegistryObject<Item> JITTE = weapon("jitte");

    private ModWeapons() {
    }

    private static RegistryObject<Item> weapon(String name) {
        return WEAPONS.register(name, () -> new Item(new Item.Properties().m_41487_(1)));
    }
}
