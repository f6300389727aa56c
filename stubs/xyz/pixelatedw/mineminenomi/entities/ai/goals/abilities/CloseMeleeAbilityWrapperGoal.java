// Stand-in for mineminenomi's CloseMeleeAbilityWrapperGoal: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.ai.goals.abilities;

public class CloseMeleeAbilityWrapperGoal {
}
