// Stand-in for Forge's ForgeHooks: the hooks the mod calls, worked out as Forge does.
package net.minecraftforge.common;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.event.entity.living.LivingFallEvent;

public class ForgeHooks {
    /** The furnace burn time of a stack: the item's own answer, else none. */
    public static int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
        if (stack.m_41619_()) return 0;
        int time = stack.m_41720_().getBurnTime(stack, recipeType);
        // Here -1 gives 0; Forge falls back to vanilla fuel times.
        return Math.max(time, 0);
    }

    /** Posts the fall; null when a listener cancelled it, else the distance and damage multiplier. */
    @Nullable
    public static float[] onLivingFall(LivingEntity entity, float distance, float damageMultiplier) {
        LivingFallEvent event = new LivingFallEvent(entity, distance, damageMultiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return null;
        return new float[] {event.getDistance(), event.getDamageMultiplier()};
    }
}
