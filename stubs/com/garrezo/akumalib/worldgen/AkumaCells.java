// Stand-in for akumalib's AkumaCells: only what the mod uses.
package com.garrezo.akumalib.worldgen;

public class AkumaCells {
    public static class Cell {
    }
}
