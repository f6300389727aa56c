// Stand-in for Minecraft's Axis: only what the mod uses.
package com.mojang.math;

public interface Axis {
}
