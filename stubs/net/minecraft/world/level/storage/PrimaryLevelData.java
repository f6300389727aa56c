// Stand-in for Minecraft's PrimaryLevelData: the world's data, kept in fields.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;

public class PrimaryLevelData implements ServerLevelData {
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private int rainTime;
    private boolean thundering;
    private int thunderTime;
    /**
     * Clear-weather and thunder times are only written in this stub; Minecraft's level data also
     * has getters for them.
     */
    private int clearWeatherTime;
    private Difficulty difficulty;
    private final GameType gameType;

    public PrimaryLevelData(Difficulty difficulty, GameType gameType) {
        this.difficulty = difficulty;
        this.gameType = gameType;
    }

    @Override
    public long m_6793_() {
        return gameTime;
    }

    @Override
    public void setGameTime(long time) {
        this.gameTime = time;
    }

    @Override
    public long m_6792_() {
        return dayTime;
    }

    @Override
    public void setDayTime(long time) {
        this.dayTime = time;
    }

    @Override
    public boolean m_6534_() {
        return thundering;
    }

    @Override
    public boolean m_6533_() {
        return raining;
    }

    @Override
    public void m_5565_(boolean raining) {
        this.raining = raining;
    }

    @Override
    public Difficulty m_5472_() {
        return difficulty;
    }

    @Override
    public void m_6393_(int time) {
        this.clearWeatherTime = time;
    }

    @Override
    public void m_5557_(boolean thundering) {
        this.thundering = thundering;
    }

    @Override
    public void m_6398_(int time) {
        this.thunderTime = time;
    }

    @Override
    public int m_6531_() {
        return rainTime;
    }

    @Override
    public void m_6399_(int time) {
        this.rainTime = time;
    }
}
