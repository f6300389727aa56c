// Stand-in for Minecraft's TemptGoal: a mob follows a near player holding its food.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;

public class TemptGoal extends Goal {
    protected final PathfinderMob f_25924_;
    private final double speedModifier;
    @Nullable
    protected Player f_25925_;
    private final Ingredient items;
    private final boolean canScare;

    /**
     * canScare is ignored and tempting can restart at once here. In Minecraft, a sudden move by
     * the player scares the mob off, and it waits before being tempted again.
     */
    public TemptGoal(PathfinderMob mob, double speedModifier, Ingredient items, boolean canScare) {
        this.f_25924_ = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        this.canScare = canScare;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        f_25925_ = f_25924_.m_9236_().m_6443_(Player.class, f_25924_.m_20191_().m_82377_(10.0, 3.0, 10.0),
                player -> !player.m_5833_() && (items.test(player.m_21205_()) || items.test(player.m_21206_()))).stream()
                .min(Comparator.comparingDouble(f_25924_::m_20280_)).orElse(null);
        return f_25925_ != null;
    }

    @Override
    public void m_8037_() {
        if (f_25925_ != null) {
            f_25924_.m_21563_().m_24960_(f_25925_, 30.0F, 30.0F);
            if (f_25924_.m_20280_(f_25925_) < 6.25) {
                f_25924_.m_21573_().m_26573_();
            } else {
                f_25924_.m_21573_().m_5624_(f_25925_, speedModifier);
            }
        }
    }

    @Override
    public void m_8041_() {
        f_25925_ = null;
        f_25924_.m_21573_().m_26573_();
    }
}
