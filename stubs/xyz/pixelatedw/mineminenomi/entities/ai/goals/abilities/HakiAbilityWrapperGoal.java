// Stand-in for mineminenomi's HakiAbilityWrapperGoal: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.ai.goals.abilities;

public class HakiAbilityWrapperGoal {
}
