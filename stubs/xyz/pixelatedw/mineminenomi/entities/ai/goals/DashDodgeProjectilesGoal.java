// Stand-in for mineminenomi's DashDodgeProjectilesGoal: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.ai.goals;

public class DashDodgeProjectilesGoal {
}
