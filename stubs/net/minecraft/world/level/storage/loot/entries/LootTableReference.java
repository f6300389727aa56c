// Stand-in for Minecraft's LootTableReference: an entry that rolls another table.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonObject;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootDataId;
import net.minecraft.world.level.storage.loot.LootDataType;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.ValidationContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootTableReference extends LootPoolSingletonContainer {
    private final ResourceLocation name;

    LootTableReference(ResourceLocation name, int weight, int quality, LootItemCondition[] conditions,
                       LootItemFunction[] functions) {
        super(weight, quality, conditions, functions);
        this.name = name;
    }

    /** lootTableReference */
    public static LootPoolSingletonContainer.Builder<?> m_79776_(ResourceLocation table) {
        return simpleBuilder((weight, quality, conditions, functions) ->
                new LootTableReference(table, weight, quality, conditions, functions));
    }

    @Override
    protected void createItemStack(Consumer<ItemStack> output, LootContext context) {
        // Minecraft also validates this entry's own conditions and functions in validate; this
        // stub checks only the table it names.
        LootTable table = context.getResolver().m_278667_(new LootDataId<>(LootDataType.f_278413_, name));
        if (table != null) {
            table.getRandomItemsRaw(context, output);
        }
    }

    /** A missing table, or one that reaches itself, is a problem. */
    @Override
    public void validate(ValidationContext context) {
        LootDataId<LootTable> id = new LootDataId<>(LootDataType.f_278413_, name);
        if (context.hasVisitedElement(id)) {
            context.m_79357_("Table " + name + " is recursively called");
            return;
        }
        LootTable table = context.resolver().m_278667_(id);
        if (table == null) {
            context.m_79357_("Unknown loot table called " + name);
        } else {
            table.m_79136_(context.m_278632_("->{" + name + "}", id));
        }
    }

    @Override
    protected void serialize(JsonObject json) {
        json.addProperty("type", "minecraft:loot_table");
        json.addProperty("name", name.toString());
    }
}
