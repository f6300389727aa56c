// Stand-in for Minecraft's RenderSystem: only what the mod uses.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
