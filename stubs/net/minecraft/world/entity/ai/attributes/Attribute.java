// Stand-in for Minecraft's Attribute: a named value of living entities with a default and bounds.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue) {
        this(descriptionId, defaultValue, -Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /** getDefaultValue */
    public double m_22082_() {
        return defaultValue;
    }

    /** sanitizeValue: kept within the bounds */
    public double m_6740_(double value) {
        // The game's plain Attribute returns the value unchanged; only its ranged kind clamps.
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
