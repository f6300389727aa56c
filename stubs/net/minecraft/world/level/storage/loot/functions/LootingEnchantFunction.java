// Stand-in for Minecraft's LootingEnchantFunction: adds a drawn number per level of the killer's
// Looting. The stand-in host has no enchantments, so its level is 0 and the stack is unchanged.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootingEnchantFunction extends LootItemConditionalFunction {
    private final NumberProvider value;

    LootingEnchantFunction(LootItemCondition[] conditions, NumberProvider value) {
        super(conditions);
        this.value = value;
    }

    /** lootingMultiplier */
    public static Builder m_165229_(NumberProvider value) {
        return new Builder(value);
    }

    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        // The context is never read, so no killer is looked up; Minecraft grows the count by the
        // drawn number per Looting level, capped when a limit is set.
        return stack;
    }

    @Override
    public ResourceLocation functionId() {
        return new ResourceLocation("looting_enchant");
    }

    @Override
    protected void serialize(JsonObject json) {
        json.add("count", value.toJson());
    }

    public static class Builder extends LootItemConditionalFunction.Builder<Builder> {
        private final NumberProvider count;

        public Builder(NumberProvider count) {
            this.count = count;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LootItemFunction build() {
            return new LootingEnchantFunction(getConditions(), count);
        }
    }
}
