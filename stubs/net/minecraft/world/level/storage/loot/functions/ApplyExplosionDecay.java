// Stand-in for Minecraft's ApplyExplosionDecay: an explosion keeps each item of the stack with a
// chance of one in the radius.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class ApplyExplosionDecay extends LootItemConditionalFunction {
    ApplyExplosionDecay(LootItemCondition[] conditions) {
        super(conditions);
    }

    /** explosionDecay */
    public static LootItemConditionalFunction.Builder<?> explosionDecay() {
        return simpleBuilder(ApplyExplosionDecay::new);
    }

    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        Float radius = context.getParamOrNull(LootContextParams.f_81464_);
        if (radius != null) {
            int kept = 0;
            for (int i = 0; i < stack.m_41613_(); i++) {
                if (context.getRandom().m_188501_() <= 1.0F / radius) {
                    kept++;
                }
            }
            stack.m_41764_(kept);
        }
        return stack;
    }

    @Override
    public ResourceLocation functionId() {
        return new ResourceLocation("explosion_decay");
    }
}
