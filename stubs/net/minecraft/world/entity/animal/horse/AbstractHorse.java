// Stand-in for Minecraft's AbstractHorse: a tamable, saddled mount.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PlayerRideable;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal implements Saddleable, PlayerRideable {
    private boolean tamed;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    /** isTamed */
    public boolean m_30614_() {
        // Always false in this stub; Minecraft reads a flag set on taming.
        return tamed;
    }
}
