// Stand-in for Minecraft's NativeImage: only what the mod uses.
package com.mojang.blaze3d.platform;

public class NativeImage {
}
