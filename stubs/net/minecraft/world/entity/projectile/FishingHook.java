// Stand-in for Minecraft's FishingHook: a bobber cast by a player; it falls and floats (no fish bite here).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class FishingHook extends Projectile implements com.garrezo.inosky.mixins.FishingHookAccessor {
    private final int luck;
    /** nibble: ticks a biting fish stays on the hook */
    private int nibble;
    private final int lureSpeed;

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        super(EntityType.f_20533_, level);
        this.luck = luck;
        this.lureSpeed = lureSpeed;
        m_5602_(player);
        m_7678_(player.m_20185_(), player.m_20188_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
    }

    /** Mixin's part for the mod's accessor: reads {@code nibble}. */
    @Override
    public int inosky$nibble() {
        return nibble;
    }

    /** getPlayerOwner */
    @Nullable
    public Player m_37168_() {
        return m_19749_() instanceof Player player ? player : null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_213877_()) {
            if (isInFluidType()) {
                m_20334_(m_20184_().f_82479_ * 0.9, 0.0, m_20184_().f_82481_ * 0.9);
            } else {
                m_20256_(m_20184_().m_82520_(0.0, -0.03, 0.0).m_82490_(0.92));
            }
        }
    }

    /** retrieve: reels the hook in; nothing bites here, so no item is caught */
    public int m_37156_(ItemStack rod) {
        // Always gives 0 and just removes the hook; Minecraft's also pulls a hooked entity, gives
        // loot and returns the rod damage.
        m_146870_();
        return 0;
    }

    @Override
    protected void m_8097_() {
    }
}
