// Stand-in for Minecraft's SetItemCountFunction: sets the stack's count to a drawn number.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class SetItemCountFunction extends LootItemConditionalFunction {
    private final NumberProvider value;

    SetItemCountFunction(LootItemCondition[] conditions, NumberProvider value) {
        super(conditions);
        this.value = value;
    }

    /** setCount */
    public static LootItemConditionalFunction.Builder<?> m_165412_(NumberProvider value) {
        return simpleBuilder(conditions -> new SetItemCountFunction(conditions, value));
    }

    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        // Always replaces the count; Minecraft's function also has an add mode that adds the drawn
        // number to the current count.
        stack.m_41764_(value.getInt(context));
        return stack;
    }

    @Override
    public ResourceLocation functionId() {
        return new ResourceLocation("set_count");
    }

    @Override
    protected void serialize(JsonObject json) {
        json.add("count", value.toJson());
        json.addProperty("add", false);
    }
}
