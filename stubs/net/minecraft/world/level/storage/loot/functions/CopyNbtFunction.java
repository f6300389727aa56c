// Stand-in for Minecraft's CopyNbtFunction: copies tags from a source (the broken block's entity)
// into the stack's tag, under dotted paths.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.nbt.NbtProvider;

public class CopyNbtFunction extends LootItemConditionalFunction {
    private final NbtProvider source;
    /** Pairs of {source path, target path}. */
    private final List<String[]> operations;

    CopyNbtFunction(LootItemCondition[] conditions, NbtProvider source, List<String[]> operations) {
        super(conditions);
        this.source = source;
        this.operations = List.copyOf(operations);
    }

    /** copyData */
    public static Builder m_165180_(NbtProvider source) {
        return new Builder(source);
    }

    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        Tag from = source.get(context);
        if (from instanceof CompoundTag compound) {
            for (String[] operation : operations) {
                Tag value = find(compound, operation[0]);
                if (value != null) {
                    // Every copy replaces the target in this stub; Minecraft also offers the
                    // append and merge strategies.
                    put(stack.m_41784_(), operation[1], value.m_6426_());
                }
            }
        }
        return stack;
    }

    /** The tag at a dotted path, or null. */
    private static Tag find(CompoundTag root, String path) {
        // Minecraft parses full NBT paths, with list indexes and filters; this stub splits on dots
        // and follows compound keys only.
        String[] keys = path.split("\\.");
        CompoundTag at = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(at.m_128423_(keys[i]) instanceof CompoundTag next)) {
                return null;
            }
            at = next;
        }
        return at.m_128423_(keys[keys.length - 1]);
    }

    /** Puts a tag at a dotted path, making the compounds on the way. */
    private static void put(CompoundTag root, String path, Tag value) {
        String[] keys = path.split("\\.");
        CompoundTag at = root;
        for (int i = 0; i < keys.length - 1; i++) {
            CompoundTag next = at.m_128423_(keys[i]) instanceof CompoundTag existing ? existing : new CompoundTag();
            at.m_128365_(keys[i], next);
            at = next;
        }
        at.m_128365_(keys[keys.length - 1], value);
    }

    @Override
    public ResourceLocation functionId() {
        return new ResourceLocation("copy_nbt");
    }

    @Override
    protected void serialize(JsonObject json) {
        json.add("source", source.toJson());
        JsonArray ops = new JsonArray();
        for (String[] operation : operations) {
            JsonObject op = new JsonObject();
            op.addProperty("source", operation[0]);
            op.addProperty("target", operation[1]);
            op.addProperty("op", "replace");
            ops.add(op);
        }
        json.add("ops", ops);
    }

    public static class Builder extends LootItemConditionalFunction.Builder<Builder> {
        private final NbtProvider source;
        private final List<String[]> operations = new ArrayList<>();

        Builder(NbtProvider source) {
            this.source = source;
        }

        /** copy(source path, target path) */
        public Builder m_80279_(String sourcePath, String targetPath) {
            operations.add(new String[] {sourcePath, targetPath});
            return this;
        }

        List<String[]> operations() {
            return operations;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LootItemFunction build() {
            return new CopyNbtFunction(getConditions(), source, operations);
        }
    }
}
