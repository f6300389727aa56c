// Stand-in for Minecraft's DyeColor: the sixteen dyes, with their names, colours and map colours.
package net.minecraft.world.item;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.material.MapColor;

public enum DyeColor implements StringRepresentable {
    WHITE(0, "white", 16383998, MapColor.f_283811_),
    ORANGE(1, "orange", 16351261, MapColor.f_283750_),
    MAGENTA(2, "magenta", 13061821, MapColor.f_283931_),
    LIGHT_BLUE(3, "light_blue", 3847130, MapColor.f_283869_),
    YELLOW(4, "yellow", 16701501, MapColor.f_283832_),
    LIME(5, "lime", 8439583, MapColor.f_283916_),
    PINK(6, "pink", 15961002, MapColor.f_283765_),
    GRAY(7, "gray", 4673362, MapColor.f_283818_),
    LIGHT_GRAY(8, "light_gray", 10329495, MapColor.f_283779_),
    CYAN(9, "cyan", 1481884, MapColor.f_283745_),
    PURPLE(10, "purple", 8991416, MapColor.f_283889_),
    BLUE(11, "blue", 3949738, MapColor.f_283743_),
    BROWN(12, "brown", 8606770, MapColor.f_283748_),
    GREEN(13, "green", 6192150, MapColor.f_283784_),
    RED(14, "red", 11546150, MapColor.f_283913_),
    BLACK(15, "black", 1908001, MapColor.f_283927_);

    private final int id;
    private final String name;
    private final int textureDiffuseColor;
    private final MapColor mapColor;

    DyeColor(int id, String name, int colour, MapColor mapColor) {
        this.id = id;
        this.name = name;
        this.textureDiffuseColor = colour;
        this.mapColor = mapColor;
    }

    /** getName */
    public String m_41065_() {
        return name;
    }

    /** getTextureDiffuseColors: red, green and blue in 0..1 */
    public float[] m_41068_() {
        // This stub builds a new array on each call, whereas Minecraft computes the three floats
        // once and returns the same array every time.
        return new float[] {((textureDiffuseColor >> 16) & 255) / 255.0F, ((textureDiffuseColor >> 8) & 255) / 255.0F,
                (textureDiffuseColor & 255) / 255.0F};
    }

    @Override
    public String m_7912_() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
