// Stand-in for mineminenomi's ImprovedMeleeAttackGoal: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.ai.goals;

public class ImprovedMeleeAttackGoal {
}
