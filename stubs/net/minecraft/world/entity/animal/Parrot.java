// Stand-in for Minecraft's Parrot: a tamable bird with a colour variant.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Parrot extends TamableAnimal implements FlyingAnimal {
    private Variant variant = Variant.RED_BLUE;

    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }

    /** setVariant */
    public void m_28464_(Variant variant) {
        this.variant = variant;
    }

    @Override
    public boolean m_29443_() {
        return !m_20096_();
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        return null;
    }

    public enum Variant {
        RED_BLUE, BLUE, GREEN, YELLOW_BLUE, GRAY;

        /** byId: wraps around the five colours */
        public static Variant m_262398_(int id) {
            // Ids wrap here (7 gives GREEN, -1 gives GRAY); Minecraft maps ids out of range to
            // RED_BLUE.
            return values()[Math.floorMod(id, values().length)];
        }
    }
}
