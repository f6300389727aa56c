// Stand-in for Minecraft's QuartPos: a biome quart is four blocks each way.
package net.minecraft.core;

public class QuartPos {
    /** fromBlock */
    public static int m_175400_(int block) {
        return block >> 2;
    }

    /** toBlock */
    public static int m_175402_(int quart) {
        return quart << 2;
    }
}
