// Stand-in for Forge's ToolActions: the actions of the vanilla tools.
package net.minecraftforge.common;

import java.util.Set;

public class ToolActions {
    public static final ToolAction HOE_DIG = ToolAction.get("hoe_dig");
    public static final ToolAction HOE_TILL = ToolAction.get("till");
    public static final ToolAction SHIELD_BLOCK = ToolAction.get("shield_block");
    public static final Set<ToolAction> DEFAULT_HOE_ACTIONS = Set.of(HOE_DIG, HOE_TILL);
}
