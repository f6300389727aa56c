// Stand-in for Minecraft's MapColor: the map colours the mod names, with their ids and colours.
package net.minecraft.world.level.material;

public class MapColor {
    /**
     * Only the colours named below fill their slots in this stub, and every other id stays null.
     * Minecraft defines a colour for each id it uses.
     */
    private static final MapColor[] BY_ID = new MapColor[64];

    /** NONE */
    public static final MapColor f_283808_ = new MapColor(0, 0);
    /** SAND */
    public static final MapColor f_283761_ = new MapColor(2, 16247203);
    /** METAL */
    public static final MapColor f_283906_ = new MapColor(6, 10987431);
    /** SNOW */
    public static final MapColor f_283811_ = new MapColor(8, 16777215);
    /** DIRT */
    public static final MapColor f_283762_ = new MapColor(10, 9923917);
    /** STONE */
    public static final MapColor f_283947_ = new MapColor(11, 7368816);
    /** QUARTZ */
    public static final MapColor f_283942_ = new MapColor(14, 16776437);
    /** COLOR_ORANGE */
    public static final MapColor f_283750_ = new MapColor(15, 14188339);
    /** COLOR_MAGENTA */
    public static final MapColor f_283931_ = new MapColor(16, 11685080);
    /** COLOR_LIGHT_BLUE */
    public static final MapColor f_283869_ = new MapColor(17, 6724056);
    /** COLOR_YELLOW */
    public static final MapColor f_283832_ = new MapColor(18, 15066419);
    /** COLOR_LIGHT_GREEN */
    public static final MapColor f_283916_ = new MapColor(19, 8375321);
    /** COLOR_PINK */
    public static final MapColor f_283765_ = new MapColor(20, 15892389);
    /** COLOR_GRAY */
    public static final MapColor f_283818_ = new MapColor(21, 5000268);
    /** COLOR_LIGHT_GRAY */
    public static final MapColor f_283779_ = new MapColor(22, 10066329);
    /** COLOR_CYAN */
    public static final MapColor f_283745_ = new MapColor(23, 5013401);
    /** COLOR_PURPLE */
    public static final MapColor f_283889_ = new MapColor(24, 8339378);
    /** COLOR_BLUE */
    public static final MapColor f_283743_ = new MapColor(25, 3361970);
    /** COLOR_BROWN */
    public static final MapColor f_283748_ = new MapColor(26, 6704179);
    /** COLOR_GREEN */
    public static final MapColor f_283784_ = new MapColor(27, 6717235);
    /** COLOR_RED */
    public static final MapColor f_283913_ = new MapColor(28, 10040115);
    /** COLOR_BLACK */
    public static final MapColor f_283927_ = new MapColor(29, 1644825);
    /** TERRACOTTA_WHITE */
    public static final MapColor f_283919_ = new MapColor(36, 13742497);
    /** TERRACOTTA_ORANGE */
    public static final MapColor f_283843_ = new MapColor(37, 10441252);
    /** TERRACOTTA_YELLOW */
    public static final MapColor f_283875_ = new MapColor(40, 12223780);

    /** id */
    public final int f_283805_;
    /** col */
    public final int f_283871_;

    private MapColor(int id, int colour) {
        this.f_283805_ = id;
        this.f_283871_ = colour;
        BY_ID[id] = this;
    }
}
