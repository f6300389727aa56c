// Stand-in for Minecraft's SmeltItemFunction: smelts the stack, as a burning mob drops cooked meat.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class SmeltItemFunction extends LootItemConditionalFunction {
    SmeltItemFunction(LootItemCondition[] conditions) {
        super(conditions);
    }

    /** smelted */
    public static LootItemConditionalFunction.Builder<?> m_81271_() {
        return simpleBuilder(SmeltItemFunction::new);
    }

    /** The stack turned into the result of its smelting recipe, as many; one that does not smelt is left as it is. */
    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        if (stack.m_41619_()) return stack;
        ServerLevel level = context.getLevel();
        // Minecraft also logs a warning when no recipe smelts the stack; this stub returns it
        // silently.
        return level.m_7465_().m_44015_(RecipeType.f_44108_, new SimpleContainer(stack), level)
                .map(recipe -> recipe.m_8043_(level.m_9598_()))
                .filter(result -> !result.m_41619_())
                .map(result -> result.m_255036_(stack.m_41613_()))
                .orElse(stack);
    }

    @Override
    public ResourceLocation functionId() {
        return new ResourceLocation("furnace_smelt");
    }
}
