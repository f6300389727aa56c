// Stand-in for Minecraft's NbtProvider: where a loot function reads tags from.
package net.minecraft.world.level.storage.loot.providers.nbt;

import com.google.gson.JsonElement;

import net.minecraft.nbt.Tag;
import net.minecraft.world.level.storage.loot.LootContext;

import org.jetbrains.annotations.Nullable;

public interface NbtProvider {
    /** get: the tags, or null when the roll has none. */
    @Nullable
    Tag get(LootContext context);

    /** toJson: as written in a loot table file. */
    JsonElement toJson();
}
