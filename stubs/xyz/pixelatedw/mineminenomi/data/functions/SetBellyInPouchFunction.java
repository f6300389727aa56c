// Stand-in for mineminenomi's SetBellyInPouchFunction: writes how much belly a pouch holds into its tag.
package xyz.pixelatedw.mineminenomi.data.functions;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class SetBellyInPouchFunction extends LootItemConditionalFunction {
    /** The int tag of the pouch that holds its belly. */
    public static final String AMOUNT = "belly";

    private final NumberProvider amount;

    private SetBellyInPouchFunction(LootItemCondition[] conditions, NumberProvider amount) {
        super(conditions);
        this.amount = amount;
    }

    /** Reads the function from its JSON; mineminenomi registers it at its start. */
    public static final LootItemFunctions.Serializer READER =
            (json, conditions) -> new SetBellyInPouchFunction(conditions, NumberProvider.fromJson(json.get("amount")));

    public static LootItemConditionalFunction.Builder<?> builder(NumberProvider amount) {
        return simpleBuilder(conditions -> new SetBellyInPouchFunction(conditions, amount));
    }

    @Override
    public ResourceLocation functionId() {
        return new ResourceLocation("mineminenomi", "set_belly_in_pouch");
    }

    /** run */
    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        stack.m_41784_().m_128405_(AMOUNT, this.amount.getInt(context));
        return stack;
    }

    @Override
    protected void serialize(JsonObject json) {
        json.add("amount", this.amount.toJson());
    }
}
