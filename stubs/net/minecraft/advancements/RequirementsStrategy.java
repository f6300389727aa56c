// Stand-in for Minecraft's RequirementsStrategy: how an advancement's criteria combine.
package net.minecraft.advancements;

import java.util.Collection;

public interface RequirementsStrategy {
    /** AND: every criterion is needed, one group each. */
    RequirementsStrategy f_15978_ = criteria -> criteria.stream().map(name -> new String[] {name}).toArray(String[][]::new);
    /** OR: any one criterion is enough, all in one group. */
    RequirementsStrategy f_15979_ = criteria -> new String[][] {criteria.toArray(String[]::new)};

    /** createRequirements: the groups of criterion names, each needing one of its names. */
    String[][] createRequirements(Collection<String> criteria);
}
