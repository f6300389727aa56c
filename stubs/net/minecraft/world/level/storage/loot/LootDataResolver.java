// Stand-in for Minecraft's LootDataResolver: finds loot data by id.
package net.minecraft.world.level.storage.loot;

import org.jetbrains.annotations.Nullable;

public interface LootDataResolver {
    /** getElement: the data, or null when there is none. */
    @Nullable
    <T> T m_278667_(LootDataId<T> id);
}
