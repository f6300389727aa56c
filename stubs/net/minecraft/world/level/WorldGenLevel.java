// Stand-in for Minecraft's WorldGenLevel: a level that world generation writes into.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    /** getSeed */
    long m_7328_();
}
