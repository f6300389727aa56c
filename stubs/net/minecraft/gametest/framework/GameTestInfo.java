// Stand-in for Minecraft's GameTestInfo: a running game test, plain: its level, place, start and end.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestInfo {
    private final TestFunction testFunction;
    private final ServerLevel level;
    private BlockPos structureBlockPos;
    private boolean done;

    public GameTestInfo(TestFunction testFunction, ServerLevel level, BlockPos structureBlockPos) {
        this.testFunction = testFunction;
        this.level = level;
        this.structureBlockPos = structureBlockPos;
    }

    /** getTestName */
    public String m_127633_() {
        return testFunction.m_128075_();
    }

    /** getStructureBlockPos */
    public BlockPos m_127636_() {
        return structureBlockPos;
    }

    /** getLevel */
    public ServerLevel m_127637_() {
        return level;
    }

    /** isDone */
    public boolean m_127641_() {
        return done;
    }

    /** succeed */
    public void m_127643_() {
        // Only sets done; Minecraft's also finishes and reports the test.
        done = true;
    }
}
