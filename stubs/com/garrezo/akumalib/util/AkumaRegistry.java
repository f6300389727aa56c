// Stand-in for akumalib's AkumaRegistry: only what the mod uses.
package com.garrezo.akumalib.util;

public class AkumaRegistry {
}
