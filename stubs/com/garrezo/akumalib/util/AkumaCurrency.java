// Stand-in for akumalib's AkumaCurrency: only what the mod uses.
package com.garrezo.akumalib.util;

public class AkumaCurrency {
}
