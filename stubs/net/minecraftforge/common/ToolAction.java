// Stand-in for Forge's ToolAction: only what the mod uses.
package net.minecraftforge.common;

public class ToolAction {
}
