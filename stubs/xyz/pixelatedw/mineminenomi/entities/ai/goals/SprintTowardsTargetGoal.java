// Stand-in for mineminenomi's SprintTowardsTargetGoal: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.ai.goals;

public class SprintTowardsTargetGoal {
}
