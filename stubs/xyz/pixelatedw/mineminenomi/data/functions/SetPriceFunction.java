// Stand-in for mineminenomi's SetPriceFunction: writes a trader's price per piece into the stack's tag.
package xyz.pixelatedw.mineminenomi.data.functions;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class SetPriceFunction extends LootItemConditionalFunction {
    /** The int tag of the stack that holds the price of one piece. */
    public static final String PRICE = "price";

    private final NumberProvider price;

    private SetPriceFunction(LootItemCondition[] conditions, NumberProvider price) {
        super(conditions);
        this.price = price;
    }

    /** Reads the function from its JSON; mineminenomi registers it at its start. */
    public static final LootItemFunctions.Serializer READER =
            (json, conditions) -> new SetPriceFunction(conditions, NumberProvider.fromJson(json.get("price")));

    public static LootItemConditionalFunction.Builder<?> builder(NumberProvider price) {
        return simpleBuilder(conditions -> new SetPriceFunction(conditions, price));
    }

    @Override
    public ResourceLocation functionId() {
        return new ResourceLocation("mineminenomi", "set_price");
    }

    /** run */
    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        stack.m_41784_().m_128405_(PRICE, this.price.getInt(context));
        return stack;
    }

    @Override
    protected void serialize(JsonObject json) {
        json.add("price", this.price.toJson());
    }
}
