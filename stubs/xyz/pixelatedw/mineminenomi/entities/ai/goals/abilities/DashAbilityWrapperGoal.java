// Stand-in for mineminenomi's DashAbilityWrapperGoal: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.ai.goals.abilities;

public class DashAbilityWrapperGoal {
}
