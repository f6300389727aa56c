// Stand-in for akumalib's WingsLayer: only what the mod uses.
package com.garrezo.akumalib.client.race;

public class WingsLayer {
}
