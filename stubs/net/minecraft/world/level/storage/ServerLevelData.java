// Stand-in for Minecraft's ServerLevelData: a server level's data, with its weather timers.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.GameType;

public interface ServerLevelData extends WritableLevelData {
    /** getClearWeatherTime */
    int m_6537_();

    /** setClearWeatherTime */
    void m_6393_(int time);

    /** getThunderTime */
    int m_6558_();

    /** setThundering */
    void m_5557_(boolean thundering);

    /** setThunderTime */
    void m_6398_(int time);

    /** getRainTime */
    int m_6531_();

    /** setRainTime */
    void m_6399_(int time);

    /** getGameType */
    GameType m_5464_();
}
