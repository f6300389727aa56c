// Stand-in for Minecraft's ConstantInt: an int provider that always gives its value.
package net.minecraft.util.valueproviders;


public class ConstantInt {
    private final int value;

    private ConstantInt(int value) {
        this.value = value;
    }

    /** of */
    public static ConstantInt m_146483_(int value) {
        return new ConstantInt(value);
    }

}
