// Stand-in for Minecraft's Camera: only what the mod uses.
package net.minecraft.client;

public class Camera {
}
