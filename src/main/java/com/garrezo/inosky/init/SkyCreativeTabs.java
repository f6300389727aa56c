/*
 * Builds the Skypiea creative tab and puts the mod's spawn eggs into a vanilla tab. The tab's
 * contents come from tabItems, which takes every entry of SkyRegistry.ITEMS except spawn eggs and
 * orders them by their position in GROUPS, with registration order as the tie-break. The eggs take
 * the other path: eggs() keeps only spawn eggs and orders them by FAMILIES. spawnEggs then adds
 * them when the MOD bus delivers the build event for one vanilla tab.
 */
package com.garrezo.inosky.init;

import com.garrezo.inosky.util.SkyRegistry;

import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "inosky", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SkyCreativeTabs {

    /**
     * tabItems() runs again each time the contents lambda is called, so the list follows GROUPS
     * and the current registrations rather than a copy taken here.
     */
    public static final RegistryObject<CreativeModeTab> SKYPIEA = SkyRegistry.registerCreativeTab("Skypiea",
            () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.inosky.skypiea"))
                    .m_257737_(() -> new ItemStack(SkyBlocks.ISLAND_CLOUD.get()))
                    .m_257501_((params, output) -> tabItems().forEach(output::m_246326_))
                    .m_257652_());

    // Spawn egg families by registry name prefix, in the order they are listed.
    private static final List<List<String>> FAMILIES = List.of(
            List.of("skypiean_", "white_beret_", "weather"),
            List.of("birkan"),
            List.of("shandia_"),
            List.of("divine_"));

    // The order of items in the Skypiea tab, group by group.
    public static final List<List<String>> GROUPS = List.of(
            List.of("island_cloud", "sea_cloud", "sea_cloud_bucket", "cloud_farmland", "milky_cloud",
                    "milky_curb", "ashen_cloud", "scorched_cloud", "weather_cloud",
                    "string_cloud", "swamp_cloud", "iron_cloud"),
            List.of("cut_cloud", "cut_cloud_slab", "cut_cloud_stairs", "cloud_brick",
                    "cloud_pillar", "cloud_pillar_wall", "cloud_glass", "shell_tile",
                    "shell_tile_stairs", "amber_shell_tile", "amber_shell_tile_stairs",
                    "coral_shell_tile", "coral_shell_tile_stairs", "lilac_shell_tile",
                    "lilac_shell_tile_stairs", "amber_door", "coral_door", "lilac_door",
                    "turquoise_door", "amber_shutter", "coral_shutter", "lilac_shutter",
                    "turquoise_shutter", "awning_cloth", "amber_awning_cloth", "lilac_awning_cloth",
                    "turquoise_awning_cloth"),
            List.of("birkan_plaster", "birkan_plaster_slab", "birkan_brick",
                    "birkan_brick_slab", "birkan_brick_stairs", "birkan_chevron_frieze",
                    "birkan_cross_frieze", "birkan_diamond_frieze", "birkan_rose_window"),
            List.of("gilded_stone_bricks", "shrine_plaque", "thunder_drum", "iron_plate"),
            List.of("conch", "conch_lantern", "vearth_urn", "ark_pottery_sherd", "beanstalk_pottery_sherd",
                    "bell_pottery_sherd", "bird_pottery_sherd", "cloud_pottery_sherd", "conch_pottery_sherd",
                    "geyser_pottery_sherd", "serpent_pottery_sherd", "shandia_pottery_sherd",
                    "thunder_pottery_sherd"),
            List.of("lamp_dial", "heat_dial", "jet_dial", "ball_dial", "tone_dial", "water_dial", "flavor_dial",
                    "vision_dial", "vision_photo"),
            List.of("waver", "balloon_octopus"),
            List.of("shandia_spear", "shandia_bow", "shandia_shield", "heat_javelin", "eisen_whip", "burn_bazooka"),
            List.of("serpent_fang"),
            List.of("knock_up_stream"));

    private SkyCreativeTabs() {
    }

    /** The item's place in the tab: its group, then its spot within it. */
    public static int place(RegistryObject<Item> item) {
        // Numbers run on across groups. island_cloud, first in the first group, gets 0, and
        // cut_cloud, first in the second group, gets 12 because the first group holds twelve
        // names. A name listed twice takes its first place, and an unlisted name gets
        // Integer.MAX_VALUE, which comparingInt compares without overflow.
        String name = item.getId().m_135815_();
        int at = 0;
        for (List<String> group : GROUPS) {
            int i = group.indexOf(name);
            if (i >= 0) return at + i;
            at += group.size();
        }
        return Integer.MAX_VALUE;
    }

    /**
     * All registered items except spawn eggs, laid out by the groups above; an item no group
     * lists ends up at the end, in registration order.
     */
    public static List<Item> tabItems() {
        // The list is kept so that all::indexOf can rank equal places by registration order; for
        // unlisted items, all tied at Integer.MAX_VALUE, that is the only order.
        List<RegistryObject<Item>> all = SkyRegistry.ITEMS.getEntries().stream().toList();
        return all.stream()
                .filter(item -> !isEgg(item.get()))
                .sorted(Comparator.comparingInt(SkyCreativeTabs::place)
                        .thenComparingInt(all::indexOf))
                .map(RegistryObject::get)
                .toList();
    }

    /** Checks the item's type rather than its name. */
    public static boolean isEgg(Item item) {
        return item instanceof SpawnEggItem;
    }

    /**
     * The first family with a matching prefix wins, in list order. A name starting with
     * white_beret_ gives 0 and one starting with shandia_ gives 2. A name matching no prefix gives
     * FAMILIES.size(), 4, so it sorts after every family.
     */
    public static int family(RegistryObject<Item> egg) {
        String name = egg.getId().m_135815_();
        for (int i = 0; i < FAMILIES.size(); i++) {
            for (String start : FAMILIES.get(i)) {
                if (name.startsWith(start)) return i;
            }
        }
        return FAMILIES.size();
    }

    /** The registered spawn eggs, sorted by family, then registration order. */
    public static List<RegistryObject<Item>> eggs() {
        // Follows the same pattern as tabItems: the snapshot supplies the registration order that
        // breaks ties within a family.
        List<RegistryObject<Item>> all = SkyRegistry.ITEMS.getEntries().stream().toList();
        return all.stream()
                .filter(egg -> isEgg(egg.get()))
                .sorted(Comparator.comparingInt(SkyCreativeTabs::family)
                        .thenComparingInt(all::indexOf))
                .toList();
    }

    @SubscribeEvent
    public static void spawnEggs(BuildCreativeModeTabContentsEvent event) {
        // Eggs are added only when this vanilla tab is built. Every other tab, SKYPIEA included,
        // gets none from here, and tabItems leaves them out too.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            eggs().forEach(egg -> event.m_246326_(egg.get()));
        }
    }

    /** Forces the class to load so the entries above register. */
    public static void init() {
    }
}
