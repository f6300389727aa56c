// Stand-in for Minecraft's LogUtils: only what the mod uses.
package com.mojang.logging;

public class LogUtils {
}
