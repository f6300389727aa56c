// Stand-in for Minecraft's AbstractContainerMenu: the server side of an open container screen.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    @Nullable
    private final MenuType<?> menuType;
    /** containerId */
    public final int f_38840_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int slot);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** slotsChanged */
    public void m_6199_(net.minecraft.world.Container container) {
    }
}
