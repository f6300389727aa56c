// Stand-in for Minecraft's LootDataType: the kind of loot data an id names.
package net.minecraft.world.level.storage.loot;

public class LootDataType<T> {
    /** TABLE */
    public static final LootDataType<LootTable> f_278413_ = new LootDataType<>("loot_tables");

    private final String directory;

    private LootDataType(String directory) {
        this.directory = directory;
    }

    /** directory: the data folder of this kind. */
    public String directory() {
        return directory;
    }
}
