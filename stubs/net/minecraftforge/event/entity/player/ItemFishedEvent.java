// Stand-in for Forge's ItemFishedEvent: a player reels in a catch; a listener may stop it.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ItemFishedEvent extends PlayerEvent {
    private final List<ItemStack> stacks;
    private final FishingHook hook;
    private int rodDamage;

    public ItemFishedEvent(List<ItemStack> stacks, int rodDamage, FishingHook hook) {
        super(hook.m_37168_());
        this.stacks = stacks;
        this.rodDamage = rodDamage;
        this.hook = hook;
    }

    /**
     * No getRodDamage or getHookEntity here, unlike Forge.
     */
    public List<ItemStack> getDrops() {
        return stacks;
    }
}
