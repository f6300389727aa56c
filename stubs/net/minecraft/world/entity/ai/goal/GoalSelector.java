// Stand-in for Minecraft's GoalSelector: keeps a mob's goals and runs them by priority and controls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GoalSelector {
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    /** removeAllGoals: those that match, stopped first */
    public void m_262460_(Predicate<Goal> filter) {
        List<WrappedGoal> removed = availableGoals.stream().filter(wrapped -> filter.test(wrapped.m_26015_())).toList();
        for (WrappedGoal wrapped : removed) {
            if (wrapped.m_7620_()) {
                wrapped.m_8041_();
            }
        }
        availableGoals.removeAll(removed);
        lockedFlags.values().removeIf(removed::contains);
    }

    /** getAvailableGoals */
    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }

    /** getRunningGoals */
    public Stream<WrappedGoal> m_25386_() {
        return availableGoals.stream().filter(WrappedGoal::m_7620_);
    }

    /** tick: stops goals that cannot go on, starts the best usable ones, ticks the running ones */
    public void m_25373_() {
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.m_7620_() && !wrapped.m_8045_()) {
                wrapped.m_8041_();
            }
        }
        lockedFlags.values().removeIf(wrapped -> !wrapped.m_7620_());
        List<WrappedGoal> byPriority = new ArrayList<>(availableGoals);
        byPriority.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
        for (WrappedGoal wrapped : byPriority) {
            // No flag can be switched off in this stub. Minecraft's selector also skips and stops
            // goals that use a flag disabled through setControlFlag.
            if (wrapped.m_7620_() || !free(wrapped) || !wrapped.m_8036_()) {
                continue;
            }
            for (Goal.Flag flag : wrapped.m_7684_()) {
                WrappedGoal old = lockedFlags.get(flag);
                if (old != null) {
                    old.m_8041_();
                }
                lockedFlags.put(flag, wrapped);
            }
            wrapped.m_8056_();
        }
        for (WrappedGoal wrapped : byPriority) {
            if (wrapped.m_7620_()) {
                wrapped.m_8037_();
            }
        }
    }

    private boolean free(WrappedGoal wrapped) {
        for (Goal.Flag flag : wrapped.m_7684_()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && !holder.m_26002_(wrapped)) {
                return false;
            }
        }
        return true;
    }
}
