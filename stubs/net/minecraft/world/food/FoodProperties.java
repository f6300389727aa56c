// Stand-in for Minecraft's FoodProperties: what eating an item gives.
package net.minecraft.world.food;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean isMeat;
    private final boolean canAlwaysEat;
    private final boolean fastFood;

    FoodProperties(int nutrition, float saturationModifier, boolean isMeat, boolean canAlwaysEat, boolean fastFood) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.isMeat = isMeat;
        this.canAlwaysEat = canAlwaysEat;
        this.fastFood = fastFood;
    }

    /** canAlwaysEat */
    public boolean m_38747_() {
        return canAlwaysEat;
    }

    /** isFastFood */
    public boolean m_38748_() {
        return fastFood;
    }

    /**
     * This builder has no way to set canAlwaysEat or fastFood, so both stay false, while
     * Minecraft's builder has alwaysEat() and fast().
     */
    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean isMeat;
        private boolean canAlwaysEat;
        private boolean fastFood;

        /** nutrition */
        public Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        /** saturationMod */
        public Builder m_38758_(float modifier) {
            this.saturationModifier = modifier;
            return this;
        }

        /** meat */
        public Builder m_38757_() {
            this.isMeat = true;
            return this;
        }

        /** build */
        public FoodProperties m_38767_() {
            return new FoodProperties(nutrition, saturationModifier, isMeat, canAlwaysEat, fastFood);
        }
    }
}
