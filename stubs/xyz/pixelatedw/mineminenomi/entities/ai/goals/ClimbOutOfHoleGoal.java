// Stand-in for mineminenomi's ClimbOutOfHoleGoal: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.ai.goals;

public class ClimbOutOfHoleGoal {
}
