// Stand-in for akumalib's AkumaDimensionTravel: only what the mod uses.
package com.garrezo.akumalib.worldgen;

public class AkumaDimensionTravel {
}
