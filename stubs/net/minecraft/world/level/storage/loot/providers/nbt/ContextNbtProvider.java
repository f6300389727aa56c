// Stand-in for Minecraft's ContextNbtProvider: tags of a value of the roll; here the broken block's
// entity.
package net.minecraft.world.level.storage.loot.providers.nbt;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.Nullable;

public class ContextNbtProvider implements NbtProvider {
    /** BLOCK_ENTITY: the saved data of the broken block's entity. */
    public static final ContextNbtProvider f_165562_ = new ContextNbtProvider();

    /**
     * Only the block entity source exists here. Minecraft can also read the roll's entities.
     */
    private ContextNbtProvider() {
    }

    @Nullable
    @Override
    public Tag get(LootContext context) {
        BlockEntity entity = context.getParamOrNull(LootContextParams.f_81462_);
        return entity == null ? null : entity.m_187482_();
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive("block_entity");
    }
}
