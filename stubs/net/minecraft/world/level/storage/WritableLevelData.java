// Stand-in for Minecraft's WritableLevelData: level data whose spawn can be set.
package net.minecraft.world.level.storage;

public interface WritableLevelData extends LevelData {
    /** setXSpawn etc. are not used; the game time moves through here. */
    void setGameTime(long time);

    /** Sets the time of day. */
    void setDayTime(long time);
}
