// Stand-in for mineminenomi's ImprovedRangedAttackGoal: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.ai.goals;

public class ImprovedRangedAttackGoal {
}
