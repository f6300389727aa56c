// Stand-in for Forge's ToolActions: only what the mod uses.
package net.minecraftforge.common;

public class ToolActions {
}
