// Stand-in for Minecraft's ChatFormatting: the text colours the mod names.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only GRAY here; Minecraft's enum has every colour and style.
     */
    GRAY
}
