// Stand-in for Minecraft's ValidationContext: walks loot tables, following references, and
// collects the problems found with where they were found.
package net.minecraft.world.level.storage.loot;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class ValidationContext {
    private final Multimap<String, String> problems;
    private final Supplier<String> context;
    private final LootContextParamSet params;
    private final LootDataResolver resolver;
    private final Set<LootDataId<?>> visitedElements;

    public ValidationContext(LootContextParamSet params, LootDataResolver resolver) {
        this(com.google.common.collect.LinkedHashMultimap.create(), () -> "", params, resolver, Set.of());
    }

    private ValidationContext(Multimap<String, String> problems, Supplier<String> context, LootContextParamSet params,
                              LootDataResolver resolver, Set<LootDataId<?>> visitedElements) {
        this.problems = problems;
        this.context = context;
        this.params = params;
        this.resolver = resolver;
        this.visitedElements = visitedElements;
    }

    /** forChild: a context one step deeper, sharing the problems. */
    public ValidationContext forChild(String child) {
        return new ValidationContext(problems, () -> context.get() + child, params, resolver, visitedElements);
    }

    /** enterElement: a child that has visited the given data, to find cycles. */
    public ValidationContext m_278632_(String child, LootDataId<?> id) {
        Set<LootDataId<?>> visited = new HashSet<>(visitedElements);
        visited.add(id);
        return new ValidationContext(problems, () -> context.get() + child, params, resolver, visited);
    }

    /** hasVisitedElement */
    public boolean hasVisitedElement(LootDataId<?> id) {
        return visitedElements.contains(id);
    }

    /** reportProblem */
    public void m_79357_(String problem) {
        problems.put(context.get(), problem);
    }

    /** setParams */
    public ValidationContext m_79355_(LootContextParamSet params) {
        return new ValidationContext(problems, context, params, resolver, visitedElements);
    }

    /** resolver */
    public LootDataResolver resolver() {
        return resolver;
    }

    /** getProblems: where to what. */
    public Multimap<String, String> m_79352_() {
        return ImmutableMultimap.copyOf(problems);
    }
}
