// Stand-in for Forge's DistExecutor: only what the mod uses.
package net.minecraftforge.fml;

public class DistExecutor {
}
