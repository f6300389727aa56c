// Stand-in for mineminenomi's ModAttributes: the attributes its bodies fight with.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;

public class ModAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(WyRegistry.<Attribute>key("attribute"), WyRegistry.MOD_ID);

    /** Cuts the damage taken, as armor does. */
    public static final RegistryObject<Attribute> TOUGHNESS = attribute("toughness", 0.0);
    /** The global cooldown, in ticks, between two abilities. */
    public static final RegistryObject<Attribute> GCD = attribute("gcd", 50.0);
    /** Damage added to a bare-handed blow. */
    public static final RegistryObject<Attribute> PUNCH_DAMAGE = attribute("punch_damage", 0.0);

    private ModAttributes() {
    }

    private static RegistryObject<Attribute> attribute(String name, double defaultValue) {
        return ATTRIBUTES.register(name, () -> new Attribute("attribute.name.mineminenomi." + name, defaultValue) {
        });
    }
}
