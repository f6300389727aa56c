// Stand-in for Minecraft's DifficultyInstance: the local difficulty, worked out as the game does.
package net.minecraft.world;

import net.minecraft.util.Mth;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, dayTime, inhabitedTime, moonBrightness);
    }

    private static float calculate(Difficulty difficulty, long dayTime, long inhabitedTime, float moonBrightness) {
        if (difficulty == Difficulty.PEACEFUL) return 0.0F;
        boolean hard = difficulty == Difficulty.HARD;
        float scale = 0.75F;
        float time = Mth.m_14036_(((float) dayTime - 72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
        scale += time;
        float local = 0.0F;
        local += Mth.m_14036_((float) inhabitedTime / 3600000.0F, 0.0F, 1.0F) * (hard ? 1.0F : 0.75F);
        local += Mth.m_14036_(moonBrightness * 0.25F, 0.0F, time);
        if (difficulty == Difficulty.EASY) local *= 0.5F;
        scale += local;
        return (float) difficulty.m_19028_() * scale;
    }
}
