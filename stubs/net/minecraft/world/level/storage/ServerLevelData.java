// Stand-in for Minecraft's ServerLevelData: a server level's data, with its weather timers.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends WritableLevelData {
    /** setClearWeatherTime */
    void m_6393_(int time);

    /** setThundering */
    void m_5557_(boolean thundering);

    /** setThunderTime */
    void m_6398_(int time);

    /** getRainTime */
    int m_6531_();

    /** setRainTime */
    void m_6399_(int time);
}
