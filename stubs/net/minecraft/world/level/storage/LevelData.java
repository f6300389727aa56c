// Stand-in for Minecraft's LevelData: a level's time, weather and difficulty.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

public interface LevelData {
    /** getGameTime */
    long m_6793_();

    /** getDayTime */
    long m_6792_();

    /** isThundering */
    boolean m_6534_();

    /** isRaining */
    boolean m_6533_();

    /** setRaining */
    void m_5565_(boolean raining);

    /** getDifficulty */
    Difficulty m_5472_();
}
