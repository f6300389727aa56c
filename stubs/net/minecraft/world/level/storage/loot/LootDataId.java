// Stand-in for Minecraft's LootDataId: a kind of loot data and its id.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

/** f_278383_ is the type, f_278500_ the location. */
public record LootDataId<T>(LootDataType<T> f_278383_, ResourceLocation f_278500_) {
}
