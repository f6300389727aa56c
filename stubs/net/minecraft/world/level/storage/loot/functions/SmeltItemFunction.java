// Stand-in for Minecraft's SmeltItemFunction: smelts the stack, as a burning mob drops cooked meat.
// The stand-in host has no furnace recipes, so the stack is left as it is.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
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

    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        return stack;
    }

    @Override
    public ResourceLocation functionId() {
        return new ResourceLocation("furnace_smelt");
    }
}
