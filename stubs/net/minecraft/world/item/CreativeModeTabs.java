// Stand-in for Minecraft's CreativeModeTabs: only what the mod uses.
package net.minecraft.world.item;

public class CreativeModeTabs {
}
