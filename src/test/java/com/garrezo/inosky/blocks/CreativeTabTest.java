/*
 * Builds the creative tabs' contents from the overworld, then checks two things: the Skypiea tab
 * lists exactly the configured groups in order, and the mod's spawn eggs reach the game's spawn
 * egg tab in the order eggs() gives.
 */
package com.garrezo.inosky.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.init.SkyCreativeTabs;
import com.garrezo.inosky.util.SkyRegistry;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

/** The Skypiea creative tab and the eggs the mod puts in the game's spawn egg tab. */
class CreativeTabTest {

    private static List<Item> shown(CreativeModeTab tab) {
        // Keeps the tab's display order and any repeats, since the caller compares whole lists.
        return tab.m_260957_().stream().map(ItemStack::m_41720_).toList();
    }

    @Test
    void theTabListsItsItemsInGroupsOrderAndTheEggsGoToTheSpawnEggTab() {
        ServerLevel level = Spot.overworld();
        // The display lists are filled only once the tabs are rebuilt from the level's features
        // and registries.
        CreativeModeTabs.m_269226_(level.m_246046_(), true, level.m_9598_());

        // Only the id path is kept, so the group lists are matched without a namespace.
        List<String> ours = shown(SkyCreativeTabs.SKYPIEA.get()).stream()
                .map(item -> BuiltInRegistries.f_257033_.m_7981_(item).m_135815_()).toList();
        assertEquals(SkyCreativeTabs.GROUPS.stream().flatMap(Collection::stream).toList(), ours, "the Skypiea tab's order");

        List<Item> eggs = shown(BuiltInRegistries.f_279662_.m_6246_(CreativeModeTabs.f_256731_));
        List<Item> ourEggs = SkyRegistry.ITEMS.getEntries().stream().map(RegistryObject::get)
                .filter(item -> item instanceof SpawnEggItem).toList();
        assertTrue(ourEggs.size() >= 28, "only " + ourEggs.size() + " eggs");
        // Filtering the game's tab down to the mod's eggs keeps the tab's order and drops every
        // other egg, so only the order and membership of the mod's eggs are checked.
        assertEquals(SkyCreativeTabs.eggs().stream().map(RegistryObject::get).toList(),
                eggs.stream().filter(ourEggs::contains).toList(), "our eggs in the spawn egg tab");
    }
}
