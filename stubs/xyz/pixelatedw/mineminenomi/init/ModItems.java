// Stand-in for mineminenomi's ModItems: the items inosky names, the poster by field and the rest by id.
package xyz.pixelatedw.mineminenomi.init;

import java.util.List;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(WyRegistry.<Item>key("item"), WyRegistry.MOD_ID);

    /** A wanted poster of a challenge; its tag holds the challenge's id under "challengeId". */
    public static final RegistryObject<Item> CHALLENGE_POSTER = ITEMS.register("challenge_poster",
            () -> new Item(new Item.Properties().m_41487_(1)));

    static {
        for (String name : List.of("extol_pouch", "belly_pouch", "wooden_box", "iron_box", "golden_box", "tangerine",
                "handcuffs", "bullet")) {
            ITEMS.register(name, () -> new Item(new Item.Properties()));
        }
        for (RegistryObject<Block> block : ModBlocks.BLOCKS.getEntries()) {
            ITEMS.register(block.getId().m_135815_(), () -> new BlockItem(block.get(), new Item.Properties()));
        }
    }

    private ModItems() {
    }
}
