// Stand-in for Forge's FakePlayerFactory: only what the mod uses.
package net.minecraftforge.common.util;

public class FakePlayerFactory {
}
