// Stand-in for Minecraft's LevelTicks: keeps scheduled ticks by game time and runs the due ones.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;

public class LevelTicks<T> implements LevelTickAccess<T> {
    private record Key<T>(BlockPos pos, T type) {
    }

    private final Map<Key<T>, Long> due = new LinkedHashMap<>();
    private long now;

    @Override
    public synchronized void schedule(BlockPos pos, T type, int delay) {
        // As in the game, a tick already waiting at the same place for the same type is kept.
        due.putIfAbsent(new Key<>(pos.m_7949_(), type), now + Math.max(0, delay));
    }

    @Override
    public synchronized boolean m_183582_(BlockPos pos, T type) {
        return due.containsKey(new Key<>(pos.m_7949_(), type));
    }

    /** Sets the time and runs every tick due by then, earliest first */
    public void tick(long gameTime, int max, BiConsumer<BlockPos, T> runner) {
        List<Map.Entry<Key<T>, Long>> ready = new ArrayList<>();
        synchronized (this) {
            this.now = gameTime;
            for (Map.Entry<Key<T>, Long> entry : due.entrySet()) {
                if (entry.getValue() <= gameTime) ready.add(Map.entry(entry.getKey(), entry.getValue()));
            }
            // Ties keep scheduling order; the game orders ties by tick priority first, which this
            // stub lacks.
            ready.sort(Comparator.comparingLong(Map.Entry::getValue));
            if (ready.size() > max) ready = new ArrayList<>(ready.subList(0, max));
            for (Map.Entry<Key<T>, Long> entry : ready) due.remove(entry.getKey());
        }
        for (Map.Entry<Key<T>, Long> entry : ready) {
            runner.accept(entry.getKey().pos(), entry.getKey().type());
        }
    }
}
