// Stand-in for Minecraft's DyeItem: a dye of one colour.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

/**
 * Unlike Minecraft's dye, this stub cannot dye sheep or signs.
 */
public class DyeItem extends Item {
    private static final Map<DyeColor, DyeItem> ITEM_BY_COLOR = new EnumMap<>(DyeColor.class);
    private final DyeColor dyeColor;

    public DyeItem(DyeColor colour, Item.Properties properties) {
        super(properties);
        this.dyeColor = colour;
        ITEM_BY_COLOR.put(colour, this);
    }

    /** getDyeColor */
    public DyeColor m_41089_() {
        return dyeColor;
    }

    /** byColor */
    public static DyeItem m_41082_(DyeColor colour) {
        return ITEM_BY_COLOR.get(colour);
    }
}
