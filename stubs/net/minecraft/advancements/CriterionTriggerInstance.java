// Stand-in for Minecraft's CriterionTriggerInstance: only what the mod uses.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
