// Stand-in for mineminenomi's AlwaysActiveAbilityWrapperGoal: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.ai.goals.abilities;

public class AlwaysActiveAbilityWrapperGoal {
}
