// Stand-in for Minecraft's DefaultAttributes: each living type's attribute set, the game's and Forge's.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    // The game's own types, with the values the game gives them.
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    // Sets put in by EntityAttributeCreationEvent.
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> FORGE = new HashMap<>();

    static {
        // Only these eight types have attribute sets in this stub. Minecraft's table holds a set
        // for every living type, so in this stub any other type throws in getSupplier unless the
        // Forge map has it.
        SUPPLIERS.put(EntityType.f_20510_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22279_, 0.25).m_22265_());
        SUPPLIERS.put(EntityType.f_20557_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22279_, 0.2).m_22265_());
        SUPPLIERS.put(EntityType.f_20520_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 8.0).m_22268_(Attributes.f_22279_, 0.23).m_22265_());
        SUPPLIERS.put(EntityType.f_20501_, Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0).m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0).m_22265_());
        SUPPLIERS.put(EntityType.f_20492_, Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.5).m_22268_(Attributes.f_22277_, 48.0).m_22265_());
        SUPPLIERS.put(EntityType.f_20460_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 100.0).m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22278_, 1.0).m_22268_(Attributes.f_22281_, 15.0).m_22265_());
        SUPPLIERS.put(EntityType.f_20508_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 6.0).m_22268_(Attributes.f_22280_, 0.4)
                .m_22268_(Attributes.f_22279_, 0.2).m_22265_());
        SUPPLIERS.put(EntityType.f_20532_, Player.m_36340_().m_22265_());
    }

    private DefaultAttributes() {
    }

    /** getSupplier */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = FORGE.getOrDefault(type, SUPPLIERS.get(type));
        if (supplier == null) {
            throw new IllegalStateException("No attributes for " + type);
        }
        return supplier;
    }

    /** hasSupplier */
    public static boolean m_22301_(EntityType<?> type) {
        return FORGE.containsKey(type) || SUPPLIERS.containsKey(type);
    }

    /** Forge: puts a set given by EntityAttributeCreationEvent. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        FORGE.put(type, supplier);
    }
}
