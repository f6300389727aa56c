// Stand-in for Minecraft's AdvancementProgress: the criteria granted toward one advancement.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> criteria = new HashSet<>();
    /**
     * Grants are kept as bare names, without the grant dates Minecraft keeps.
     */
    private final Set<String> granted = new HashSet<>();
    private String[][] requirements = new String[0][];

    /** update: the advancement's criteria and requirement groups */
    public void m_8198_(Map<String, Criterion> criteria, String[][] requirements) {
        this.criteria.clear();
        this.criteria.addAll(criteria.keySet());
        this.granted.retainAll(this.criteria);
        this.requirements = requirements;
    }

    /** isDone: every requirement group has a granted criterion */
    public boolean m_8193_() {
        if (requirements.length == 0) {
            return false;
        }
        for (String[] group : requirements) {
            boolean any = false;
            for (String criterion : group) {
                any |= granted.contains(criterion);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /** grantProgress */
    public boolean m_8196_(String criterion) {
        return criteria.contains(criterion) && granted.add(criterion);
    }
}
