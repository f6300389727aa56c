// Stand-in for Minecraft's CopyBlockState: copies chosen properties of the broken block into the
// stack's BlockStateTag.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.registries.ForgeRegistries;

public class CopyBlockState extends LootItemConditionalFunction {
    private final Block block;
    private final List<Property<?>> properties;

    CopyBlockState(LootItemCondition[] conditions, Block block, List<Property<?>> properties) {
        super(conditions);
        this.block = block;
        this.properties = List.copyOf(properties);
    }

    /** copyState */
    public static Builder m_80062_(Block block) {
        return new Builder(block);
    }

    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        BlockState state = context.getParamOrNull(LootContextParams.f_81461_);
        if (state != null) {
            CompoundTag tag = stack.m_41784_();
            CompoundTag states = tag.m_128469_("BlockStateTag");
            for (Property<?> property : properties) {
                // Minecraft copies a property only when the broken block's state has it; this stub
                // reads each listed property without that check.
                Comparable<?> value = state.m_61143_(property);
                states.m_128359_(property.m_61708_(),
                        value instanceof StringRepresentable named ? named.m_7912_() : String.valueOf(value));
            }
            tag.m_128365_("BlockStateTag", states);
        }
        return stack;
    }

    @Override
    public ResourceLocation functionId() {
        return new ResourceLocation("copy_state");
    }

    @Override
    protected void serialize(JsonObject json) {
        json.addProperty("block", String.valueOf(ForgeRegistries.BLOCKS.getKey(block)));
        JsonArray names = new JsonArray();
        properties.forEach(property -> names.add(property.m_61708_()));
        json.add("properties", names);
    }

    public static class Builder extends LootItemConditionalFunction.Builder<Builder> {
        private final Block block;
        private final List<Property<?>> properties = new ArrayList<>();

        Builder(Block block) {
            this.block = block;
        }

        /** copy */
        public Builder m_80084_(Property<?> property) {
            properties.add(property);
            return this;
        }

        List<Property<?>> properties() {
            return properties;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LootItemFunction build() {
            return new CopyBlockState(getConditions(), block, properties);
        }
    }
}
