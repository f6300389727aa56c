// Stand-in for Forge's PrefixGameTestTemplate: only what the mod uses.
package net.minecraftforge.gametest;

public @interface PrefixGameTestTemplate {
}
