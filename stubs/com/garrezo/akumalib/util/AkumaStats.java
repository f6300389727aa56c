// Stand-in for akumalib's AkumaStats: only what the mod uses.
package com.garrezo.akumalib.util;

public class AkumaStats {
}
