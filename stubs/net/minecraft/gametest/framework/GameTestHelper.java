// Stand-in for Minecraft's GameTestHelper: plain; the mod's game tests run only in Minecraft's game test server.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    /** getLevel */
    public ServerLevel m_177100_() {
        return testInfo.m_127637_();
    }

    /** succeed */
    public void m_177412_() {
        testInfo.m_127643_();
    }

    /** fail */
    public void m_177284_(String message) {
        throw new GameTestAssertException(message);
    }

    /** assertTrue */
    public void m_246336_(boolean condition, String message) {
        if (!condition) m_177284_(message);
    }

    /** assertFalse */
    public void m_277053_(boolean condition, String message) {
        if (condition) m_177284_(message);
    }

    /** absolutePos */
    public BlockPos m_177449_(BlockPos relative) {
        return testInfo.m_127636_().m_121955_(relative);
    }

    /** absoluteVec */
    public Vec3 m_177227_(Vec3 relative) {
        BlockPos origin = testInfo.m_127636_();
        return relative.m_82520_(origin.m_123341_(), origin.m_123342_(), origin.m_123343_());
    }

    /** getTick */
    public long m_177436_() {
        // Returns the level's game time in this stub. Minecraft's helper returns the number of
        // ticks since the test started.
        return m_177100_().m_46467_();
    }

    /** runAfterDelay: the host's test runner calls it later; plain here. */
    public void m_177306_(long ticks, Runnable task) {
    }

    /** runAtTickTime */
    public void m_177127_(long tick, Runnable task) {
    }

    /** succeedWhen */
    public void m_177361_(Runnable condition) {
    }

    /** onEachTick */
    public void m_177423_(Runnable task) {
    }

    /** spawn */
    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos relative) {
        E entity = type.m_20615_(m_177100_());
        BlockPos at = m_177449_(relative);
        entity.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0F, 0.0F);
        m_177100_().m_7967_(entity);
        return entity;
    }

    /** spawnWithNoFreeWill */
    public <E extends Entity> E m_177329_(EntityType<E> type, BlockPos relative) {
        // Only spawns the entity in this stub. Minecraft's version also clears the mob's AI goals
        // and stops its navigation.
        return m_177176_(type, relative);
    }

    /** setBlock */
    public void m_177245_(BlockPos relative, Block block) {
        m_177252_(relative, block.m_49966_());
    }

    /** setBlock */
    public void m_177252_(BlockPos relative, BlockState state) {
        m_177100_().m_7731_(m_177449_(relative), state, 3);
    }

    /** assertBlockPresent */
    public void m_177208_(Block block, BlockPos relative) {
        m_246336_(m_177100_().m_8055_(m_177449_(relative)).m_60713_(block), "Expected " + block + " at " + relative);
    }

    /** makeMockPlayer: plain here. */
    public Player m_177368_() {
        // Minecraft's version returns a player placed in the test level. This stub always throws.
        throw new UnsupportedOperationException("mock players need Minecraft's game test server");
    }
}
