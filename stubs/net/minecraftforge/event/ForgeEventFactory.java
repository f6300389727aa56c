// Stand-in for Forge's ForgeEventFactory: only what the mod uses.
package net.minecraftforge.event;

public class ForgeEventFactory {
}
