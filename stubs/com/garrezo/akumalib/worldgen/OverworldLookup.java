// Stand-in for akumalib's OverworldLookup: only what the mod uses.
package com.garrezo.akumalib.worldgen;

public class OverworldLookup {
}
