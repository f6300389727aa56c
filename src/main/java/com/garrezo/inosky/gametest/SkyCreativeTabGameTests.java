/*
 * Game tests for the mod's creative tab, each first having CreativeModeTabs fill the tabs from the
 * level's data and then reading the stacks each tab shows. The results are compared against
 * SkyRegistry.ITEMS and SkyCreativeTabs.GROUPS. One test requires every spawn egg of ours to be
 * shown only in the vanilla Spawn Eggs tab, in family order. The other requires every other item
 * of ours to be named in exactly one group and the tab to show them in group order.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.init.SkyCreativeTabs;
import com.garrezo.inosky.util.SkyRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.RegistryObject;

/**
 * The tab must have every item once, not twice: an egg appears in the
 * vanilla Spawn Eggs tab, so it is not in ours.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyCreativeTabGameTests {

    private SkyCreativeTabGameTests() {
    }

    /**
     * Keeps duplicates and display order, since the tests count occurrences and compare sequences.
     */
    private static List<Item> shown(CreativeModeTab tab) {
        List<Item> items = new ArrayList<>();
        for (ItemStack stack : tab.m_260957_()) {
            items.add(stack.m_41720_());
        }
        return items;
    }

    @GameTest(m_177046_ = "empty")
    public static void everyEggIsInTheSpawnEggsTabAndNowhereElse(GameTestHelper helper) {
        // This runs before any tab is read, so both lists below come from the same build.
        CreativeModeTabs.m_269226_(helper.m_177100_().m_246046_(), true, helper.m_177100_().m_9598_());
        List<Item> ours = shown(SkyCreativeTabs.SKYPIEA.get());
        List<Item> eggs = shown(BuiltInRegistries.f_279662_.m_123013_(CreativeModeTabs.f_256731_));

        int counted = 0;
        for (RegistryObject<Item> entry : SkyRegistry.ITEMS.getEntries()) {
            Item item = entry.get();
            // Counted by identity over the shown lists, so a count of 2 means the item is
            // displayed twice.
            long inEggs = eggs.stream().filter(shown -> shown == item).count();
            long inOurs = ours.stream().filter(shown -> shown == item).count();
            if (item instanceof SpawnEggItem) {
                counted++;
                // The egg is in exactly one tab: vanilla's.
                helper.m_246336_(inEggs == 1 && inOurs == 0,
                    entry.getId() + " is " + inEggs + " times in the Spawn Eggs tab and "
                        + inOurs + " in ours");
            } else {
                helper.m_246336_(inOurs == 1 && inEggs == 0,
                    entry.getId() + " is " + inOurs + " times in our tab and " + inEggs
                        + " in the Spawn Eggs tab");
            }
        }
        // Only SpawnEggItem instances are counted, and there must be at least 28 of them.
        helper.m_246336_(counted >= 28, "only " + counted + " spawn eggs of ours");

        // Our eggs stand in family order, the last family being the wild.
        int last = -1;
        // Walks the vanilla tab in display order and skips items we did not register. last starts
        // at -1, so the first family always passes, and families must never decrease: 0, 0, 2, 4
        // passes but 2, 1 fails.
        for (Item item : eggs) {
            RegistryObject<Item> entry = SkyRegistry.ITEMS.getEntries().stream()
                .filter(candidate -> candidate.get() == item).findFirst().orElse(null);
            if (entry == null) continue; // not an egg of ours
            int family = SkyCreativeTabs.family(entry);
            helper.m_246336_(family >= last,
                entry.getId() + " (family " + family + ") comes after an egg of family " + last);
            last = family;
        }
        // After the loop, last holds the family of our final egg. If none of our eggs were shown,
        // it stays -1 and this fails.
        helper.m_246336_(last == 4, "the last of our eggs is of family " + last + ", not the wild");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void theTabIsInItsGroupsOrder(GameTestHelper helper) {
        CreativeModeTabs.m_269226_(helper.m_177100_().m_246046_(), true, helper.m_177100_().m_9598_());
        // Every name in the groups is a registered item of ours, no more, and every
        // item of ours is in exactly one group.
        Set<String> names = new HashSet<>();
        // HashSet.add returns false for a name already seen, so a repeat within or across groups
        // fails.
        for (List<String> group : SkyCreativeTabs.GROUPS) {
            for (String name : group) {
                helper.m_246336_(names.add(name), name + " is named twice in the tab's groups");
            }
        }
        List<String> ours = new ArrayList<>();
        List<String> unsorted = new ArrayList<>();
        for (RegistryObject<Item> entry : SkyRegistry.ITEMS.getEntries()) {
            // Eggs are left out because the first test requires them to be absent from our tab.
            if (!(entry.get() instanceof SpawnEggItem)) {
                // Only the registry path is kept, so group names are compared without a namespace.
                ours.add(entry.getId().m_135815_());
                if (!names.contains(entry.getId().m_135815_())) unsorted.add(entry.getId().m_135815_());
            }
        }
        helper.m_246336_(unsorted.isEmpty(),
            "in no group of the tab, put them in one " + unsorted);
        // Checks the reverse direction: every group name must be one of our non-egg items.
        for (String name : names) {
            helper.m_246336_(ours.contains(name),
                "the tab's groups name " + name + ", which is no item of ours");
        }
        // The tab shows its items in the order the groups list them.
        List<String> shownNames = new ArrayList<>();
        for (Item item : shown(SkyCreativeTabs.SKYPIEA.get())) {
            shownNames.add(BuiltInRegistries.f_257033_.m_7981_(item).m_135815_());
        }
        // The groups flattened in list order give the exact sequence expected, so equals also
        // fails on any extra, missing or misplaced shown item.
        List<String> expected = SkyCreativeTabs.GROUPS.stream()
            .flatMap(Collection::stream).toList();
        helper.m_246336_(shownNames.equals(expected),
            "the tab shows " + shownNames + ", not " + expected);
        helper.m_177412_();
    }
}
