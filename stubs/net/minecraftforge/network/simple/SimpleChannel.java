// Stand-in for Forge's SimpleChannel: only what the mod uses.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
