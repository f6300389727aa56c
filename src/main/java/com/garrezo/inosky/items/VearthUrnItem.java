package com.garrezo.inosky.items;

import com.garrezo.inosky.client.VearthUrnRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * The item of a Vearth urn. It carries the urn's sherds in its {@code BlockEntityTag}, which the
 * placed urn adopts; its model has a {@code builtin/entity} parent, so the urn's own renderer draws
 * it with its sides.
 */
public class VearthUrnItem extends BlockItem {

    public VearthUrnItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /** Draws the urn, sides and all, with the urn's item renderer. */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The renderer is only reached because the item model's parent is builtin/entity; with
        // another parent this is never asked for.
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Every urn stack is drawn through this one instance, which reads the sherds from
                // the stack it is given.
                return VearthUrnRenderer.ItemRenderer.instance();
            }
        });
    }
}
