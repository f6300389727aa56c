// Stand-in for Mojang's DataFixerUpper's Pair: only what the mod uses.
package com.mojang.datafixers.util;

public class Pair {
}
