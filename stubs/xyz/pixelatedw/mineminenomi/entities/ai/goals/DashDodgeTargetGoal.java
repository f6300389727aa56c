// Stand-in for mineminenomi's DashDodgeTargetGoal: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.ai.goals;

public class DashDodgeTargetGoal {
}
