// Stand-in for mineminenomi's ItemsHelper: what kind of weapon a stack is.
package xyz.pixelatedw.mineminenomi.api.helpers;

import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.init.ModWeapons;

public class ItemsHelper {
    private ItemsHelper() {
    }

    /** A weapon of sea-prism stone, which touches a logia body: the jitte. */
    public static boolean isKairosekiWeapon(ItemStack stack) {
        return stack.m_150930_(ModWeapons.JITTE.get());
    }
}
